package com.lc.ibps.base.framework.repository;

import java.io.Serializable;

import com.lc.ibps.base.framework.persistence.entity.PO;

/**
 * Stand-in for the platform framework's repository contract.
 */
public interface IRepository<PK extends Serializable, P extends PO<PK>, D> {

	D newInstance();

	D newInstance(P po);

	P get(PK id);

	/** Reads of this thread bypass the cache until removeForUpdate. */
	void setForUpdate();

	void removeForUpdate();

	/** Reads of this thread neither use nor fill the cache until removeSkipCache. */
	void setSkipCache();

	void removeSkipCache();
}
