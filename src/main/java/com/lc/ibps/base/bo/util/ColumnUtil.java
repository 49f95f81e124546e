/*
 * Reads one column of the current ResultSet row as a Java value, chosen by the column's declared
 * type.
 */
package com.lc.ibps.base.bo.util;

import com.lc.ibps.base.bo.persistence.entity.BoColumnPo;
import com.lc.ibps.base.core.util.time.DateFormatUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * 字段值读取工具
 */
public class ColumnUtil {

	private ColumnUtil() {
	}

	/**
	 * 按字段类型读取当前行的字段值，空值返回null；日期按默认格式转为字符串
	 * @param column
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	public static Object getValue(BoColumnPo column, ResultSet rs) throws SQLException {
		String name = column.getName();
		// Type names match case-insensitively; a null type becomes "" and falls through to
		// getObject.
		String type = column.getColumnType() == null ? "" : column.getColumnType().toLowerCase();
		Object val;
		switch (type) {
		case "varchar":
		case "clob":
			val = rs.getString(name);
			break;
		case "number":
			val = rs.getBigDecimal(name);
			break;
		case "int":
			val = rs.getLong(name);
			break;
		case "date":
			Timestamp ts = rs.getTimestamp(name);
			val = ts == null ? null : DateFormatUtil.format(ts);
			break;
		default:
			val = rs.getObject(name);
		}
		// wasNull is checked after the read because getLong returns 0 for SQL NULL, so an int
		// column holding NULL yields null, not 0L.
		return rs.wasNull() ? null : val;
	}
}
