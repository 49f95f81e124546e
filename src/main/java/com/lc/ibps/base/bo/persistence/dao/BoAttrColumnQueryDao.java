/*
 * Read DAO for attribute-column mappings. It offers single lookups by definition with attribute
 * code or field name, by table with field name, or by all three, and list lookups by definition,
 * by table or by both.
 */
package com.lc.ibps.base.bo.persistence.dao;

import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

import java.util.List;

public interface BoAttrColumnQueryDao extends IQueryDao<String, BoAttrColumnPo> {

	BoAttrColumnPo getByDefIdAttrCode(String defId, String attrCode);

	BoAttrColumnPo getByDefIdFieldName(String defId, String fieldName);

	BoAttrColumnPo getByTableIdFieldName(String tableId, String fieldName);

	BoAttrColumnPo getByDefIdTableIdFieldName(String defId, String tableId, String fieldName);

	List<BoAttrColumnPo> findByDefId(String defId);

	List<BoAttrColumnPo> findByTableId(String tableId);

	List<BoAttrColumnPo> findByDefTableId(String defId, String tableId);
}
