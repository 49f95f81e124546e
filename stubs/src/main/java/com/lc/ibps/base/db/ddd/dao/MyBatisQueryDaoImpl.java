package com.lc.ibps.base.db.ddd.dao;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Resource;

import org.mybatis.spring.SqlSessionTemplate;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.persistence.param.ParamBuilder;

/**
 * Stand-in for the platform framework's MyBatis read DAO. Statement ids are
 * getNamespace() + "." + key.
 */
public abstract class MyBatisQueryDaoImpl<PK extends Serializable, P extends PO<PK>> implements IQueryDao<PK, P>, Serializable {

	private static final long serialVersionUID = 1L;

	@Resource
	private transient SqlSessionTemplate sqlSessionTemplate;

	/** The mapper namespace: the Po class name. */
	public abstract String getNamespace();

	protected String stmt(String key) {
		return getNamespace() + "." + key;
	}

	protected ParamBuilder b() {
		return new ParamBuilder();
	}

	@Override
	public P get(PK id) {
		return sqlSessionTemplate.selectOne(stmt("get"), id);
	}

	@Override
	public P getByKey(String key, Object params) {
		return sqlSessionTemplate.selectOne(stmt(key), params);
	}

	@Override
	public List<P> findByKey(String key) {
		return sqlSessionTemplate.selectList(stmt(key));
	}

	@Override
	public List<P> findByKey(String key, Object params) {
		return sqlSessionTemplate.selectList(stmt(key), params);
	}

	@Override
	public Object getOne(String key, Object params) {
		return sqlSessionTemplate.selectOne(stmt(key), params);
	}

	@Override
	public int countByKey(String key, Object params) {
		return ((Number) sqlSessionTemplate.selectOne(stmt(key), params)).intValue();
	}
}
