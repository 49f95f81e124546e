/*
 * Looks up the attribute columns of a business object definition through the injected repository.
 * An empty definition ID or attribute code is rejected with BoBaseException before any lookup
 * runs. The list lookup passes repository rows through trans, which copies them into a new
 * interface-typed list, so callers get an empty list rather than null when nothing is found.
 */
package com.lc.ibps.base.bo.service.impl;

import com.lc.ibps.api.bo.model.IBoAttrColumn;
import com.lc.ibps.api.bo.service.IBoAttrColumnService;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.bo.repository.BoAttrColumnRepository;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 *
 * <pre>
 * 描述：业务对象属性字段操作处理接口实现类
 * </pre>
 */
@Service
public class BoAttrColumnServiceImpl implements IBoAttrColumnService {

	@Resource
	private BoAttrColumnRepository boAttrColumnRepository;

	public List<IBoAttrColumn> findByDefId(String defId) {
		if (StringUtil.isEmpty(defId)) {
			throw new BoBaseException("业务对象定义ID为空！");
		}
		return trans(boAttrColumnRepository.findByDefId(defId));
	}

	private List<IBoAttrColumn> trans(List<BoAttrColumnPo> rs) {
		List<IBoAttrColumn> result = new ArrayList<>();

		if (BeanUtils.isNotEmpty(rs)) {
			for (BoAttrColumnPo po : rs) {
				result.add(po);
			}
		}
		return result;
	}

	public IBoAttrColumn getByDefIdAttrCode(String defId, String attrCode) {
		if (StringUtil.isEmpty(defId)) {
			throw new BoBaseException("业务对象定义ID为空！");
		}
		if (StringUtil.isEmpty(attrCode)) {
			throw new BoBaseException("业务对象属性编码为空！");
		}
		// Unlike findByDefId, the single column is returned exactly as the repository gives it,
		// with no wrapping.
		return boAttrColumnRepository.getByDefIdAttrCode(defId, attrCode);
	}
}
