/*
 * Adds storage identity to a DefaultColumn: tableId and defId tie the column to its table and
 * definition. convertColumn fills defId from the definition id, and convertBoTable sets tableName
 * to the generated table name, so columns of non-external tables carry the prefixed name.
 */
package com.lc.ibps.base.bo.persistence.entity;

import com.lc.ibps.base.db.table.model.DefaultColumn;
import com.lc.ibps.base.framework.persistence.entity.PO;

/**
 * 业务对象表字段（名称、类型、长度等见 DefaultColumn）
 */
public class BoColumnPo extends DefaultColumn implements PO<String> {

	private static final long serialVersionUID = 1L;

	protected String id;
	protected String tableId;
	protected String tableName;
	protected String defId;
	protected String desc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
