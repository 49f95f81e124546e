/*
 * Read DAO for definition relations. It lists them by parent id or sub id, fetches the single
 * relation for a parent and sub id pair, and finds relations by parent id and path.
 */
package com.lc.ibps.base.bo.persistence.dao;

import com.lc.ibps.base.bo.persistence.entity.BoDefRelPo;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

import java.util.List;

public interface BoDefRelQueryDao extends IQueryDao<String, BoDefRelPo> {

	List<BoDefRelPo> findByParentId(String parentId);

	BoDefRelPo getByPSID(String parentId, String subId);

	List<BoDefRelPo> findBySubId(String subId);

	List<BoDefRelPo> findByPP(String parentId, String path);
}
