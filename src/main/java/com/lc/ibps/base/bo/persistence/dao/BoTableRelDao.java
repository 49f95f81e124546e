/*
 * Write DAO for table relations, with bulk deletes keyed by parent id or path.
 */
package com.lc.ibps.base.bo.persistence.dao;

import com.lc.ibps.base.bo.persistence.entity.BoTableRelPo;
import com.lc.ibps.base.framework.persistence.dao.IDao;

public interface BoTableRelDao extends IDao<String, BoTableRelPo> {

	void deleteByParentId(String parentId);

	void deleteByPath(String path);
}
