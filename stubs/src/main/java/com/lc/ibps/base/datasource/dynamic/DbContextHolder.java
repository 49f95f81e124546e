package com.lc.ibps.base.datasource.dynamic;

/**
 * Stand-in for the platform's data source switch: the alias chosen for the current thread.
 */
public class DbContextHolder {

	private static final ThreadLocal<String> ALIAS = new ThreadLocal<String>();

	/** A blank alias means the default data source; the type is not used by this stand-in. */
	public static void setDataSource(String alias, String dbType) {
		ALIAS.set(alias);
	}

	public static String getDataSource() {
		return ALIAS.get();
	}

	public static void clearDataSource() {
		ALIAS.remove();
	}
}
