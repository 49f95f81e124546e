package com.lc.ibps.base.framework.table.model;

import java.util.List;

/**
 * Stand-in for the platform framework's table model.
 */
public interface Table {

	String getName();

	String getComment();

	List<Column> getColumnList();

	List<Column> getPrimayKey();

	List<Column> getForeignKey();
}
