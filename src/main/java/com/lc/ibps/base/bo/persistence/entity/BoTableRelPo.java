/*
 * Stores one parent-to-sub link between tables by their ids, with the join columns and relation;
 * BoTableRepositoryImpl.loadTree copies relation, fkColumn, fromColumn and path onto the sub-table
 * as they are, empty values included.
 */
package com.lc.ibps.base.bo.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.PO;

/**
 * 业务对象表之间的关系
 */
public class BoTableRelPo implements PO<String> {

	private static final long serialVersionUID = 1L;

	protected String id;
	protected String parentId;
	protected String subId;
	protected String fkColumn;
	/**
	 * Parent column name, matched case-insensitively in findColumn; when empty or unmatched the
	 * parent's first key column is used instead.
	 */
	protected String fromColumn;
	protected String relation;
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

	public String getFkColumn() {
		return fkColumn;
	}

	public void setFkColumn(String fkColumn) {
		this.fkColumn = fkColumn;
	}

	public String getFromColumn() {
		return fromColumn;
	}

	public void setFromColumn(String fromColumn) {
		this.fromColumn = fromColumn;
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
