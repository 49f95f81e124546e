package com.lc.ibps.base.framework.persistence.dao;

import java.io.Serializable;
import java.util.List;

import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.validation.IUniquePropertyValidator;

/**
 * Stand-in for the platform framework's write DAO contract.
 */
public interface IDao<PK extends Serializable, P extends PO<PK>> {

	void create(P po);

	void createBatch(List<P> pos);

	void update(P po);

	void updateBatch(List<P> pos);

	/** Runs the named update statement of the Po namespace. */
	void updateByKey(String key, Object params);

	void delete(PK id);

	void deleteByKey(String key, Object params);

	IUniquePropertyValidator uniquePropertyValidator();
}
