package com.lc.ibps.base.db.table.model;

import java.io.Serializable;

import com.lc.ibps.base.framework.table.model.Column;

/**
 * Stand-in for the platform framework's plain column bean. Lengths default to 0 and flags to "N"
 * (isNull to "Y"), so columns read from the database and columns built from attributes compare alike.
 */
public class DefaultColumn implements Column, Serializable {

	private static final long serialVersionUID = 1L;

	protected String name;
	protected String attrCode;
	protected String comment;
	protected String columnType;
	protected String isPk = "N";
	protected String isFk = "N";
	protected String isNull = "Y";
	protected Integer charLen = 0;
	protected Integer intLen = 0;
	protected Integer decimalLen = 0;
	protected String defaultValue;
	protected boolean updateNull;

	public DefaultColumn() {
	}

	/**
	 * @param attrCode the property the column holds
	 * @param name the column name
	 * @param comment the label shown for the column
	 */
	public DefaultColumn(String attrCode, String name, String comment) {
		this.attrCode = attrCode;
		this.name = name;
		this.comment = comment;
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getAttrCode() { return attrCode; }
	public void setAttrCode(String attrCode) { this.attrCode = attrCode; }
	public String getComment() { return comment; }
	public void setComment(String comment) { this.comment = comment; }
	public String getColumnType() { return columnType; }
	public void setColumnType(String columnType) { this.columnType = columnType; }
	public String getIsPk() { return isPk; }
	public void setIsPk(String isPk) { this.isPk = isPk; }
	public String getIsFk() { return isFk; }
	public void setIsFk(String isFk) { this.isFk = isFk; }
	public String getIsNull() { return isNull; }
	public void setIsNull(String isNull) { this.isNull = isNull; }
	public Integer getCharLen() { return charLen; }
	public void setCharLen(Integer charLen) { this.charLen = charLen; }
	public Integer getIntLen() { return intLen; }
	public void setIntLen(Integer intLen) { this.intLen = intLen; }
	public Integer getDecimalLen() { return decimalLen; }
	public void setDecimalLen(Integer decimalLen) { this.decimalLen = decimalLen; }
	public String getDefaultValue() { return defaultValue; }
	public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }
	public boolean isUpdateNull() { return updateNull; }
	public void setUpdateNull(boolean updateNull) { this.updateNull = updateNull; }
}
