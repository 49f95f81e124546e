package com.lc.ibps.base.datasource.dynamic;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;

/**
 * Stand-in for the platform's data source registry. Only the default data source exists.
 */
public class DataSourceUtil {

	public static final String DEFAULT_DS_ALIAS = "dataSource_Default";

	public static String getDefaultDsAlias() {
		return DEFAULT_DS_ALIAS;
	}

	/** The data source of an alias; blank means the default. */
	public static DataSource getDataSourceByAlias(String alias) {
		if (StringUtils.isBlank(alias) || DEFAULT_DS_ALIAS.equals(alias)) {
			return AppUtil.getBean(DataSource.class);
		}
		throw new BaseException("数据源【" + alias + "】不存在！");
	}
}
