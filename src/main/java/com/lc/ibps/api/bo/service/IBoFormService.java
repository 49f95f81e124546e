/*
 * Single callback that receives a saved definition so that its form can be brought up to date.
 */
package com.lc.ibps.api.bo.service;

import com.lc.ibps.api.bo.model.IBoDef;

/**
 * 业务对象表单服务：业务对象定义保存后通知表单
 */
public interface IBoFormService {

	void updateForm(IBoDef boDef);
}
