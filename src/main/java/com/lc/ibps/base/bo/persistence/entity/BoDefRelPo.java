/*
 * Stores one parent-to-sub link between definitions (parentId, subId) with the join data fk,
 * fromAttr and relation; BoDefRepositoryImpl.loadTree copies these onto the sub-definition only
 * when they are non-empty.
 */
package com.lc.ibps.base.bo.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.PO;

/**
 * 业务对象定义之间的关系
 */
public class BoDefRelPo implements PO<String> {

	private static final long serialVersionUID = 1L;

	protected String id;
	protected String parentId;
	protected String subId;
	protected String fk;
	protected String fromAttr;
	protected String relation;
	/**
	 * In exported relations this is the chain of codes from the root, e.g. "order.item" for sub
	 * "item" under root "order"; collectExport records each path once.
	 */
	protected String path;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public String getFk() {
		return fk;
	}

	public void setFk(String fk) {
		this.fk = fk;
	}

	public String getFromAttr() {
		return fromAttr;
	}

	public void setFromAttr(String fromAttr) {
		this.fromAttr = fromAttr;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
