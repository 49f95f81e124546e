/*
 * Looks up a business object table by definition code and version by delegating straight to
 * BoTableRepository, with no checks of its own, so null or blank arguments reach the repository
 * unchanged.
 */
package com.lc.ibps.base.bo.service.impl;

import com.lc.ibps.api.bo.service.IBoTableService;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.repository.BoTableRepository;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 *
 * <pre>
 * 描述：业务对象表 业务实现类
 * </pre>
 */
@Service
public class BoTableServiceImpl implements IBoTableService {

	@Resource
	private BoTableRepository boTableRepository;

	@Override
	public BoTablePo getByDefCode(String defCode, Integer version) {
		return boTableRepository.getByDefCode(defCode, version);
	}
}
