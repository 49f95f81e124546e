/*
 * Repository contract for column-attribute mappings with String ids. It adds lookups by def id,
 * table id, attribute code and field name to the generic IRepository operations.
 */
package com.lc.ibps.base.bo.repository;

import com.lc.ibps.base.bo.domain.BoAttrColumn;
import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.framework.repository.IRepository;

import java.util.List;

/**
 *
 * <pre> 
 * 描述：表字段属性  IRepository
 * </pre>
 */
public interface BoAttrColumnRepository extends IRepository<String,BoAttrColumnPo, BoAttrColumn>{

	List<BoAttrColumnPo> findByDefId(String defId);

	List<BoAttrColumnPo> findByTableId(String tableId);

	BoAttrColumnPo getByDefIdAttrCode(String defId, String attrCode);

	BoAttrColumnPo getByDefIdFieldName(String defId, String fieldName);

	/**
	 * The third parameter is the field name, as the implementation's fieldName shows.
	 */
	BoAttrColumnPo getByDefIdTableIdFieldName(String defId, String boTableId, String name);

	BoAttrColumnPo getByTableIdFieldName(String tableId, String fieldName);
}
