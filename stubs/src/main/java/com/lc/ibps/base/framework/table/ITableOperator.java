package com.lc.ibps.base.framework.table;

import java.sql.SQLException;
import java.util.List;

import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;

/**
 * Stand-in for the platform framework's DDL operations on physical tables.
 */
public interface ITableOperator {

	void createTable(Table table);

	void updateTableComment(String tableName, String comment);

	void addColumnBatch(String tableName, List<Column> columns);

	/** Modifies the columns whose names are in columnNames. */
	void updateColumnBatch(String tableName, List<String> columnNames, List<Column> columns);

	void dropTable(String tableName) throws SQLException;
}
