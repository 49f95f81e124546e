/*
 * Persistent row that ties one attribute code of a definition to a field name in a table,
 * identified by its own string id. It implements IBoAttrColumn, the type IBoAttrColumnService
 * returns, and it is the entity that the attribute-column DAOs read and write.
 */
package com.lc.ibps.base.bo.persistence.entity;

import com.lc.ibps.api.bo.model.IBoAttrColumn;
import com.lc.ibps.base.framework.persistence.entity.PO;

/**
 * 业务对象属性与表字段的映射
 */
public class BoAttrColumnPo implements IBoAttrColumn, PO<String> {

	private static final long serialVersionUID = 1L;

	protected String id;
	/**
	 * defId with attrCode forms the lookup of getByDefIdAttrCode, and with fieldName that of
	 * getByDefIdFieldName.
	 */
	protected String defId;
	protected String attrCode;
	protected String fieldName;
	/**
	 * tableId with fieldName forms the lookup of getByTableIdFieldName, and with defId it narrows
	 * findByDefTableId and deleteByDefTableId.
	 */
	protected String tableId;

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

	public String getAttrCode() {
		return attrCode;
	}

	public void setAttrCode(String attrCode) {
		this.attrCode = attrCode;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}
}
