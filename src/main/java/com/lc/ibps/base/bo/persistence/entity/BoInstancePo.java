/*
 * Stores one business object instance as a single string, instData, tied to its definition by
 * defId and stamped with createTime; nothing here reads or checks the content of that string.
 */
package com.lc.ibps.base.bo.persistence.entity;

import java.util.Date;

import com.lc.ibps.base.framework.persistence.entity.PO;

/**
 * 业务对象实例数据
 */
public class BoInstancePo implements PO<String> {

	private static final long serialVersionUID = 1L;

	protected String id;
	protected String defId;
	protected Date createTime;
	protected String instData;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getInstData() {
		return instData;
	}

	public void setInstData(String instData) {
		this.instData = instData;
	}
}
