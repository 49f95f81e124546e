/*
 * Write DAO for attribute-column mappings that adds, to the generic IDao, bulk deletes by
 * definition, by table, or by both together.
 */
package com.lc.ibps.base.bo.persistence.dao;

import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.framework.persistence.dao.IDao;

public interface BoAttrColumnDao extends IDao<String, BoAttrColumnPo> {

	void deleteByDefId(String defId);

	void deleteByTableId(String tableId);

	void deleteByDefTableId(String defId, String tableId);
}
