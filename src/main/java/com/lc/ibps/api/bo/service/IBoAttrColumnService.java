/*
 * Service contract for reading the attribute-to-column mappings of a definition, either all of
 * them or one by attribute code.
 */
package com.lc.ibps.api.bo.service;

import com.lc.ibps.api.bo.model.IBoAttrColumn;

import java.util.List;

/**
 * 描述：业务对象属性字段 服务接口
 */
public interface IBoAttrColumnService {

	List<IBoAttrColumn> findByDefId(String defId);

	IBoAttrColumn getByDefIdAttrCode(String defId, String attrCode);
}
