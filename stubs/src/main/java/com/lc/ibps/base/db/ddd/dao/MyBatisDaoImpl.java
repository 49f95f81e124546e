package com.lc.ibps.base.db.ddd.dao;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Resource;

import org.mybatis.spring.SqlSessionTemplate;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.persistence.param.ParamBuilder;
import com.lc.ibps.base.framework.validation.IUniquePropertyValidator;
import com.lc.ibps.base.framework.validation.impl.UniquePropertyValidator;

/**
 * Stand-in for the platform framework's MyBatis write DAO. Statement ids are
 * getNamespace() + "." + key; create and update run the DAO's uniqueness check first.
 */
public abstract class MyBatisDaoImpl<PK extends Serializable, P extends PO<PK>> implements IDao<PK, P>, Serializable {

	private static final long serialVersionUID = 1L;

	@Resource
	private transient SqlSessionTemplate sqlSessionTemplate;

	private final transient UniquePropertyValidator uniquePropertyValidator = new UniquePropertyValidator();

	/** The mapper namespace: the Po class name. */
	public abstract String getNamespace();

	protected String stmt(String key) {
		return getNamespace() + "." + key;
	}

	protected ParamBuilder b() {
		return new ParamBuilder();
	}

	@Override
	public void create(P po) {
		uniquePropertyValidator.validate(po, true);
		sqlSessionTemplate.insert(stmt("create"), po);
	}

	@Override
	public void createBatch(List<P> pos) {
		for (P po : pos) {
			create(po);
		}
	}

	@Override
	public void update(P po) {
		uniquePropertyValidator.validate(po, false);
		sqlSessionTemplate.update(stmt("update"), po);
	}

	@Override
	public void updateBatch(List<P> pos) {
		for (P po : pos) {
			update(po);
		}
	}

	@Override
	public void updateByKey(String key, Object params) {
		sqlSessionTemplate.update(stmt(key), params);
	}

	@Override
	public void delete(PK id) {
		sqlSessionTemplate.delete(stmt("delete"), id);
	}

	@Override
	public void deleteByKey(String key, Object params) {
		sqlSessionTemplate.delete(stmt(key), params);
	}

	@Override
	public IUniquePropertyValidator uniquePropertyValidator() {
		return uniquePropertyValidator;
	}
}
