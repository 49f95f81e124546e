/*
 * Service contract for loading business object definitions by code, by code and version, by id, or
 * through load with both keys, and for listing a definition's parents.
 */
package com.lc.ibps.api.bo.service;

import com.lc.ibps.api.bo.model.IBoDef;

import java.util.List;

/**
 * 描述：业务对象定义 服务接口
 */
public interface IBoDefService {

	IBoDef getByCode(String code);

	IBoDef getByCode(String code, Integer version);

	IBoDef getById(String defId);

	IBoDef load(String code, String defId);

	List<IBoDef> findParents(String defId);
}
