/*
 * Write DAO for definition relations, with bulk deletes keyed by parent id, sub id or path.
 */
package com.lc.ibps.base.bo.persistence.dao;

import com.lc.ibps.base.bo.persistence.entity.BoDefRelPo;
import com.lc.ibps.base.framework.persistence.dao.IDao;

public interface BoDefRelDao extends IDao<String, BoDefRelPo> {

	void deleteByParentId(String parentId);

	void deleteBySubId(String subId);

	void deleteByPath(String path);
}
