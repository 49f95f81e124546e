/*
 * Read DAO for table models. It looks up by definition code with or without a version, lists
 * children by parent id, and has a findByMainBodef list that takes no parameters.
 */
package com.lc.ibps.base.bo.persistence.dao;

import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

import java.util.List;

public interface BoTableQueryDao extends IQueryDao<String, BoTablePo> {

	BoTablePo getByDefCode(String defCode);

	BoTablePo getByDefCode(String defCode, Integer defVersion);

	List<BoTablePo> findByParentId(String parentId);

	List<BoTablePo> findByMainBodef();
}
