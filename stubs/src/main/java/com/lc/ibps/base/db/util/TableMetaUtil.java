package com.lc.ibps.base.db.util;

import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.db.jdbc.JdbcTemplateProvider;

/**
 * Stand-in for the platform's table metadata helper.
 */
public class TableMetaUtil {

	public static JdbcTemplate getJdbcTemplateByDsAlias(String dsAlias) {
		return AppUtil.getBean(JdbcTemplateProvider.class).getJdbcTemplate(dsAlias);
	}
}
