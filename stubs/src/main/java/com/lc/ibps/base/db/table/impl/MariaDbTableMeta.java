package com.lc.ibps.base.db.table.impl;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

import com.lc.ibps.base.db.table.model.DefaultColumn;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.model.Column;

/**
 * Stand-in for the platform framework's MariaDB/MySQL table metadata, read from
 * information_schema of the current database.
 */
@Component
public class MariaDbTableMeta implements ITableMeta {

	private static final String COLUMNS_SQL = "SELECT c.COLUMN_NAME, c.DATA_TYPE, c.CHARACTER_MAXIMUM_LENGTH, c.NUMERIC_PRECISION,"
			+ " c.NUMERIC_SCALE, c.IS_NULLABLE, c.COLUMN_KEY, c.COLUMN_DEFAULT, c.COLUMN_COMMENT,"
			+ " (SELECT COUNT(*) FROM information_schema.KEY_COLUMN_USAGE k WHERE k.TABLE_SCHEMA = c.TABLE_SCHEMA"
			+ " AND k.TABLE_NAME = c.TABLE_NAME AND k.COLUMN_NAME = c.COLUMN_NAME AND k.REFERENCED_TABLE_NAME IS NOT NULL) FK"
			+ " FROM information_schema.COLUMNS c WHERE c.TABLE_SCHEMA = DATABASE() AND c.TABLE_NAME = ? ORDER BY c.ORDINAL_POSITION";

	@Resource
	private JdbcTemplate jdbcTemplate;

	@Override
	public boolean isTableExist(String tableName) {
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ?",
				Integer.class, tableName) > 0;
	}

	@Override
	public List<Column> getColumnsByTableName(String tableName) {
		return jdbcTemplate.query(COLUMNS_SQL, (rs, i) -> {
			DefaultColumn col = new DefaultColumn();
			col.setName(rs.getString("COLUMN_NAME"));
			col.setComment(rs.getString("COLUMN_COMMENT"));
			String dataType = rs.getString("DATA_TYPE").toLowerCase();
			if (dataType.endsWith("char")) {
				col.setColumnType("varchar");
				col.setCharLen(rs.getInt("CHARACTER_MAXIMUM_LENGTH"));
			} else if (dataType.endsWith("int")) {
				col.setColumnType("int");
			} else if (dataType.equals("decimal") || dataType.equals("numeric") || dataType.equals("double") || dataType.equals("float")) {
				col.setColumnType("number");
				col.setIntLen(rs.getInt("NUMERIC_PRECISION") - rs.getInt("NUMERIC_SCALE"));
				col.setDecimalLen(rs.getInt("NUMERIC_SCALE"));
			} else if (dataType.startsWith("date") || dataType.startsWith("time")) {
				col.setColumnType("date");
			} else if (dataType.endsWith("text") || dataType.endsWith("blob")) {
				col.setColumnType("clob");
			} else {
				col.setColumnType(dataType);
			}
			col.setIsNull("YES".equals(rs.getString("IS_NULLABLE")) ? "Y" : "N");
			col.setIsPk("PRI".equals(rs.getString("COLUMN_KEY")) ? "Y" : "N");
			col.setIsFk(rs.getInt("FK") > 0 ? "Y" : "N");
			col.setDefaultValue(defaultValue(rs.getString("COLUMN_DEFAULT")));
			// DECIMAL defaults come back padded to the scale (5 -> 5.00); report them as written.
			if ("number".equals(col.getColumnType()) && col.getDefaultValue() != null) {
				col.setDefaultValue(new BigDecimal(col.getDefaultValue()).stripTrailingZeros().toPlainString());
			}
			return col;
		}, tableName);
	}

	/** MariaDB reports NULL as the text NULL and string defaults quoted. */
	private static String defaultValue(String value) {
		if (value == null || "NULL".equals(value)) {
			return null;
		}
		if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
			return value.substring(1, value.length() - 1).replace("''", "'").replace("\\\\", "\\");
		}
		return value;
	}
}
