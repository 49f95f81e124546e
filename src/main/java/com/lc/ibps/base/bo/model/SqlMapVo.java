/*
 * Holds one generated statement ready to run, with the data source alias it targets, a main key
 * name and a main flag. The bind values go in param for a single query and in params, one array
 * per row, for data changes.
 */
package com.lc.ibps.base.bo.model;

import java.util.List;

/**
 * 生成的SQL及其参数
 */
public class SqlMapVo {

	private String sql;
	private String dsAlias;
	private String mainKey;
	private boolean main;
	/** SELECT 参数 */
	private Object[] param;
	/** DML 参数，每行一组 */
	private List<Object[]> params;

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getDsAlias() {
		return dsAlias;
	}

	public void setDsAlias(String dsAlias) {
		this.dsAlias = dsAlias;
	}

	public String getMainKey() {
		return mainKey;
	}

	public void setMainKey(String mainKey) {
		this.mainKey = mainKey;
	}

	public boolean isMain() {
		return main;
	}

	public void setMain(boolean main) {
		this.main = main;
	}

	public Object[] getParam() {
		return param;
	}

	public void setParam(Object[] param) {
		this.param = param;
	}

	public List<Object[]> getParams() {
		return params;
	}

	public void setParams(List<Object[]> params) {
		this.params = params;
	}
}
