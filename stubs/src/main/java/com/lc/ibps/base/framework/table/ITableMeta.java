package com.lc.ibps.base.framework.table;

import java.util.List;

import com.lc.ibps.base.framework.table.model.Column;

/**
 * Stand-in for the platform framework's physical table metadata of the default data source.
 */
public interface ITableMeta {

	boolean isTableExist(String tableName);

	/** Columns in the module's types (varchar, number, int, date, clob), lengths 0 where unused. */
	List<Column> getColumnsByTableName(String tableName);
}
