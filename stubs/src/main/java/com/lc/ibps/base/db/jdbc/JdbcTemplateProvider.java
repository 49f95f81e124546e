package com.lc.ibps.base.db.jdbc;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.springframework.jdbc.core.ArgumentPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.stereotype.Component;

import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;

/**
 * Stand-in for the platform's JdbcTemplate access. The templates handed to a thread are kept
 * until remove().
 */
@Component
public class JdbcTemplateProvider {

	private final ThreadLocal<Map<String, JdbcTemplate>> templates = ThreadLocal.withInitial(HashMap::new);

	/** The template of an alias; blank means the default data source. */
	public JdbcTemplate getJdbcTemplate(String dsAlias) {
		return templates.get().computeIfAbsent(String.valueOf(dsAlias),
				alias -> new JdbcTemplate(DataSourceUtil.getDataSourceByAlias(dsAlias)));
	}

	public SqlRowSet queryForRowSet(JdbcTemplate jdbcTemplate, String sql, Object[] params) {
		return jdbcTemplate.queryForRowSet(sql, params);
	}

	/** Inserts one row and returns the generated key; #{pN} placeholders are turned into ?. */
	public int insertAndGetAutoIncrementId(JdbcTemplate jdbcTemplate, String sql, Object[] params) {
		String jdbcSql = sql.replaceAll("#\\{p\\d+\\}", "?");
		KeyHolder keyHolder = new GeneratedKeyHolder();
		jdbcTemplate.update(con -> {
			PreparedStatement ps = con.prepareStatement(jdbcSql, Statement.RETURN_GENERATED_KEYS);
			new ArgumentPreparedStatementSetter(params).setValues(ps);
			return ps;
		}, keyHolder);
		return keyHolder.getKey().intValue();
	}

	public void remove() {
		templates.remove();
	}
}
