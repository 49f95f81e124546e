package com.lc.ibps.base.db.table.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

import com.lc.ibps.base.framework.table.ITableOperator;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;

/**
 * Stand-in for the platform framework's MariaDB/MySQL DDL. Types: varchar -> VARCHAR(charLen),
 * number -> DECIMAL(intLen + decimalLen, decimalLen), int -> BIGINT (AUTO_INCREMENT as the only
 * key), date -> DATETIME, clob -> TEXT.
 */
@Component
public class MariaDbTableOperator implements ITableOperator {

	@Resource
	private JdbcTemplate jdbcTemplate;

	@Override
	public void createTable(Table table) {
		List<String> parts = new ArrayList<String>();
		List<Column> pks = table.getPrimayKey();
		for (Column col : table.getColumnList()) {
			String def = columnDef(col);
			if (pks.size() == 1 && "Y".equals(col.getIsPk()) && "int".equals(col.getColumnType())) {
				def += " AUTO_INCREMENT";
			}
			parts.add(def);
		}
		if (!pks.isEmpty()) {
			List<String> names = new ArrayList<String>();
			for (Column pk : pks) {
				names.add(quote(pk.getName()));
			}
			parts.add("PRIMARY KEY (" + StringUtils.join(names, ", ") + ")");
		}
		jdbcTemplate.execute("CREATE TABLE " + quote(table.getName()) + " (" + StringUtils.join(parts, ", ") + ") COMMENT "
				+ literal(table.getComment()));
	}

	@Override
	public void updateTableComment(String tableName, String comment) {
		jdbcTemplate.execute("ALTER TABLE " + quote(tableName) + " COMMENT " + literal(comment));
	}

	@Override
	public void addColumnBatch(String tableName, List<Column> columns) {
		List<String> parts = new ArrayList<String>();
		for (Column col : columns) {
			parts.add("ADD COLUMN " + columnDef(col));
		}
		jdbcTemplate.execute("ALTER TABLE " + quote(tableName) + " " + StringUtils.join(parts, ", "));
	}

	@Override
	public void updateColumnBatch(String tableName, List<String> columnNames, List<Column> columns) {
		List<String> parts = new ArrayList<String>();
		for (Column col : columns) {
			if (columnNames.contains(col.getName())) {
				parts.add("MODIFY COLUMN " + columnDef(col));
			}
		}
		if (!parts.isEmpty()) {
			jdbcTemplate.execute("ALTER TABLE " + quote(tableName) + " " + StringUtils.join(parts, ", "));
		}
	}

	@Override
	public void dropTable(String tableName) throws SQLException {
		try {
			jdbcTemplate.execute("DROP TABLE " + quote(tableName));
		} catch (DataAccessException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	private String columnDef(Column col) {
		StringBuilder def = new StringBuilder(quote(col.getName())).append(" ").append(sqlType(col));
		if ("N".equals(col.getIsNull()) || "Y".equals(col.getIsPk())) {
			def.append(" NOT NULL");
		}
		if (StringUtils.isNotBlank(col.getDefaultValue())) {
			def.append(" DEFAULT ").append(literal(col.getDefaultValue()));
		}
		return def.append(" COMMENT ").append(literal(col.getComment())).toString();
	}

	private String sqlType(Column col) {
		String type = col.getColumnType();
		if ("number".equals(type)) {
			return "DECIMAL(" + (col.getIntLen() + col.getDecimalLen()) + "," + col.getDecimalLen() + ")";
		}
		if ("int".equals(type)) {
			return "BIGINT";
		}
		if ("date".equals(type)) {
			return "DATETIME";
		}
		if ("clob".equals(type)) {
			return "TEXT";
		}
		return "VARCHAR(" + col.getCharLen() + ")";
	}

	private static String quote(String name) {
		return "`" + name + "`";
	}

	private static String literal(String text) {
		return "'" + StringUtils.defaultString(text).replace("\\", "\\\\").replace("'", "''") + "'";
	}
}
