package com.lc.ibps.base.datasource.util;

import org.apache.commons.lang3.StringUtils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;

/**
 * Stand-in for the platform's database type lookup, read from jdbc.url (the only data source):
 * "mysql" for MariaDB/MySQL, "postgres" for PostgreSQL, else the JDBC sub-protocol.
 */
public class DbUtil {

	public static String getDBtypeByAliases(String alias) {
		String subProtocol = StringUtils.substringBetween(AppUtil.getProperty("jdbc.url", "", false), "jdbc:", ":");
		if ("mariadb".equals(subProtocol) || "mysql".equals(subProtocol)) {
			return "mysql";
		}
		if ("postgresql".equals(subProtocol)) {
			return "postgres";
		}
		return subProtocol;
	}

	public static String getCurDBtype() {
		return getDBtypeByAliases(DbContextHolder.getDataSource());
	}

	/** "upper" or "lower": the case of business table field names. */
	public static String getBusinessTableUpperOrLower() {
		return AppUtil.getProperty("db.businessTable.case", "", false);
	}
}
