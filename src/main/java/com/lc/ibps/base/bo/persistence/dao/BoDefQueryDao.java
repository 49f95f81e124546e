/*
 * Read DAO for definitions. It finds children by parent id and definitions by sub id, looks up by
 * code with or without a version, checks whether a code already exists in main or child scope, and
 * returns the highest version of a code.
 */
package com.lc.ibps.base.bo.persistence.dao;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

import java.util.List;

public interface BoDefQueryDao extends IQueryDao<String, BoDefPo> {

	List<BoDefPo> findByParentId(String pid);

	List<BoDefPo> findByCode(String code);

	BoDefPo getByCode(String code);

	List<BoDefPo> findByCode(String code, int version);

	BoDefPo getByCode(String code, int version);

	boolean isExistsCode(String code, String isMain, String id);

	boolean isExistsCode(String code, String isMain, String pid, String id);

	int getMaxVersion(String code);

	List<BoDefPo> findBySubId(String subId);
}
