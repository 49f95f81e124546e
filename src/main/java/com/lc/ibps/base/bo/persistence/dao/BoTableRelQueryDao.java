/*
 * Read DAO for table relations. It lists them by parent id, fetches one by parent and sub id, and
 * finds them by parent id and path.
 */
package com.lc.ibps.base.bo.persistence.dao;

import com.lc.ibps.base.bo.persistence.entity.BoTableRelPo;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

import java.util.List;

public interface BoTableRelQueryDao extends IQueryDao<String, BoTableRelPo> {

	List<BoTableRelPo> findByParentId(String parentId);

	BoTableRelPo getByPSID(String parentId, String subId);

	List<BoTableRelPo> findByPP(String parentId, String path);
}
