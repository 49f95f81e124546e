/*
 * Describes a business object table and, once built, its tree: boColumnList holds the columns and
 * subTableList the child tables, each carrying the relation, fkColumn, fromColumn, path and
 * fkRelColumn that join it to its parent. BoTableRepositoryImpl fills the tree either from stored
 * rows or from a definition tree, and the Table methods expose the same column list and its key
 * columns through the Table interface.
 */
package com.lc.ibps.base.bo.persistence.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;

/**
 * 业务对象表；relation、fkColumn、fromColumn 存于表关系表，字段、子表、fkRelColumn、bizId、parentId 只在内存中
 */
public class BoTablePo implements Table, PO<String> {

	private static final long serialVersionUID = 1L;

	protected String id;
	protected String name;
	protected String defCode;
	protected Integer defVersion;
	protected String desc;
	protected String comment;
	/**
	 * Dot-joined table ids from the root when built by convertBoTable, e.g. "r1.c1" for child c1
	 * of root r1; loaded sub-tables take the path of their relation row.
	 */
	protected String path;
	protected String dsAlias;
	protected Date createTime;
	/**
	 * Name of the column convertBoTable flags as primary key; with several flagged, the last wins.
	 */
	protected String pkColumn;
	protected String fkColumn;
	protected String fromColumn;
	protected String relation;
	/**
	 * Defaults to "N"; convertBoTable sets "Y" for definitions of type OUT, whose table name is
	 * the bare code.
	 */
	protected String isExternal = "N";
	protected List<BoColumnPo> boColumnList;
	protected List<BoTablePo> subTableList;
	/**
	 * Parent column this table's foreign key takes its value from, or the parent's first key
	 * column when none is named.
	 */
	protected Column fkRelColumn;
	protected String bizId;
	protected String parentId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDefCode() {
		return defCode;
	}

	public void setDefCode(String defCode) {
		this.defCode = defCode;
	}

	public Integer getDefVersion() {
		return defVersion;
	}

	public void setDefVersion(Integer defVersion) {
		this.defVersion = defVersion;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDsAlias() {
		return dsAlias;
	}

	public void setDsAlias(String dsAlias) {
		this.dsAlias = dsAlias;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getPkColumn() {
		return pkColumn;
	}

	public void setPkColumn(String pkColumn) {
		this.pkColumn = pkColumn;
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

	public String getIsExternal() {
		return isExternal;
	}

	public void setIsExternal(String isExternal) {
		this.isExternal = isExternal;
	}

	public Column getFkRelColumn() {
		return fkRelColumn;
	}

	public void setFkRelColumn(Column fkRelColumn) {
		this.fkRelColumn = fkRelColumn;
	}

	public String getBizId() {
		return bizId;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public List<BoColumnPo> getBoColumnList() {
		if (boColumnList == null) {
			boColumnList = new ArrayList<BoColumnPo>();
		}
		return boColumnList;
	}

	public void setBoColumnList(List<BoColumnPo> boColumnList) {
		this.boColumnList = boColumnList;
	}

	public List<BoTablePo> getSubTableList() {
		// Lazily created, so addSubTable and getSubTableByName work on a table whose list was
		// never set.
		if (subTableList == null) {
			subTableList = new ArrayList<BoTablePo>();
		}
		return subTableList;
	}

	public void setSubTableList(List<BoTablePo> subTableList) {
		this.subTableList = subTableList;
	}

	public void addSubTable(BoTablePo subTable) {
		getSubTableList().add(subTable);
	}

	/**
	 * 直接子表中按表名（不区分大小写）查找，没有时返回 null。
	 */
	public BoTablePo getSubTableByName(String name) {
		for (BoTablePo subTable : getSubTableList()) {
			// The null check skips unnamed sub-tables; a null argument matches nothing, and e.g.
			// "t_order" finds "T_ORDER".
			if (subTable.getName() != null && subTable.getName().equalsIgnoreCase(name)) {
				return subTable;
			}
		}
		return null;
	}

	/**
	 * 字段列表本身（不是副本），删除其中的元素即删除本表的字段。
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<Column> getColumnList() {
		// The raw cast hands out the BoColumnPo list as List<Column> without copying it.
		return (List) getBoColumnList();
	}

	@Override
	public List<Column> getPrimayKey() {
		// A new list on each call, so adding to or removing from it leaves the table's columns
		// untouched.
		return getColumns(true);
	}

	@Override
	public List<Column> getForeignKey() {
		return getColumns(false);
	}

	private List<Column> getColumns(boolean pk) {
		List<Column> list = new ArrayList<Column>();
		for (BoColumnPo column : getBoColumnList()) {
			// Only the exact value "Y" counts; null, "N" or "y" leave the column out, and the
			// result keeps column order.
			if ("Y".equals(pk ? column.getIsPk() : column.getIsFk())) {
				list.add(column);
			}
		}
		return list;
	}
}
