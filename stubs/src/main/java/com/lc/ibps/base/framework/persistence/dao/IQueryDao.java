package com.lc.ibps.base.framework.persistence.dao;

import java.io.Serializable;
import java.util.List;

import com.lc.ibps.base.framework.persistence.entity.PO;

/**
 * Stand-in for the platform framework's read DAO contract.
 */
public interface IQueryDao<PK extends Serializable, P extends PO<PK>> {

	P get(PK id);

	P getByKey(String key, Object params);

	List<P> findByKey(String key);

	List<P> findByKey(String key, Object params);

	Object getOne(String key, Object params);

	int countByKey(String key, Object params);
}
