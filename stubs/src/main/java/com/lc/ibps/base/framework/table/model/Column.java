package com.lc.ibps.base.framework.table.model;

/**
 * Stand-in for the platform framework's table column model. Types are varchar, number, int, date
 * and clob; flags are "Y"/"N".
 */
public interface Column {

	String getName();

	void setName(String name);

	String getAttrCode();

	String getComment();

	String getColumnType();

	String getIsPk();

	String getIsFk();

	String getIsNull();

	Integer getCharLen();

	Integer getIntLen();

	Integer getDecimalLen();

	String getDefaultValue();

	boolean isUpdateNull();

	void setUpdateNull(boolean updateNull);
}
