/*
 * Reads business object definitions through BoDefRepository by ID, by code, or by code and
 * version, as thin pass-throughs. load picks a definition by ID first, falls back to code when the
 * ID finds nothing, and hands the result to loadAttr. findParents looks up definitions sharing the
 * code of the one found by ID, filtered with the repository's DATA_TYPE_SUB constant, and copies
 * them into an interface-typed list.
 */
package com.lc.ibps.base.bo.service.impl;

import com.lc.ibps.api.bo.model.IBoDef;
import com.lc.ibps.api.bo.service.IBoDefService;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 *
 * <pre>
 * 描述：业务对象定义 业务实现类
 * </pre>
 */
@Service
public class BoDefServiceImpl implements IBoDefService {

	@Resource
	private BoDefRepository boDefRepository;

	@Override
	public BoDefPo getByCode(String code) {
		return boDefRepository.getByCode(code);
	}

	@Override
	public BoDefPo getByCode(String code, Integer version) {
		return boDefRepository.getByCode(code, version);
	}

	@Override
	public BoDefPo getById(String defId) {
		return boDefRepository.getByDefId(defId);
	}

	@Override
	public BoDefPo load(String code, String defId) {
		BoDefPo po = null;
		if (StringUtil.isNotEmpty(defId)) {
			po = getById(defId);
			// Code is consulted here only when a defId was given but found nothing; with an empty
			// defId the else branch uses code directly.
			if (StringUtil.isNotEmpty(code) && BeanUtils.isEmpty(po)) {
				po = getByCode(code);
			}
		} else if (StringUtil.isNotEmpty(code)) {
			po = getByCode(code);
		}
		// po can still be null when neither key finds a definition, and loadAttr receives it
		// either way.
		return boDefRepository.loadAttr(po);
	}

	/**
	 * An empty defId, or one that finds nothing, gives an empty list.
	 */
	public List<IBoDef> findParents(String defId) {
		BoDefPo po = null;
		if (StringUtil.isNotEmpty(defId)) {
			po = getById(defId);
		}

		List<BoDefPo> parents = BeanUtils.isEmpty(po) ? null : boDefRepository.findByCode(po.getCode(), BoDefRepository.DATA_TYPE_SUB);
		return transfer(parents);
	}

	private List<IBoDef> transfer(List<BoDefPo> defs) {
		List<IBoDef> result = new ArrayList<>();

		if (BeanUtils.isEmpty(defs)) {
			return result;
		}

		for (BoDefPo po : defs) {
			result.add(po);
		}
		return result;
	}
}
