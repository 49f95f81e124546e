package com.lc.ibps.base.db.mybatis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.stereotype.Repository;

/**
 * Stand-in for the platform framework's generic SQL DAO. Runs each given SQL text through MyBatis
 * once per parameter row, element i of a row bound to #{pi}.
 */
@Repository
public class CommonDao<T> {

	private static final String EXECUTE = CommonDao.class.getName() + ".execute";

	@Resource
	private SqlSessionTemplate sqlSessionTemplate;

	public void execute(Map<String, List<Object[]>> sqls) {
		for (Map.Entry<String, List<Object[]>> entry : sqls.entrySet()) {
			for (Object[] row : entry.getValue()) {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("sql", entry.getKey());
				for (int i = 0; i < row.length; i++) {
					param.put("p" + i, row[i]);
				}
				sqlSessionTemplate.update(EXECUTE, param);
			}
		}
	}
}
