/*
 * Resolves the table model of a definition from its code and version.
 */
package com.lc.ibps.api.bo.service;

import com.lc.ibps.base.framework.table.model.Table;

/**
 * 描述：业务对象表 服务接口
 */
public interface IBoTableService {

	Table getByDefCode(String defCode, Integer version);
}
