/*
 * Domain object for BoAttributePo rows. It passes its two DAOs to AbstractDomain and returns
 * "ibps.bo" as its cache name. deleteByDefId looks up all attributes of a definition through the
 * repository and removes each one through the inherited single-id delete.
 */
package com.lc.ibps.base.bo.domain;

import com.lc.ibps.base.bo.persistence.dao.BoAttributeDao;
import com.lc.ibps.base.bo.persistence.dao.BoAttributeQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.repository.BoAttributeRepository;
import com.lc.ibps.base.db.util.TranscationUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Scope("prototype")
public class BoAttribute extends AbstractDomain<String, BoAttributePo> {

	@Resource
	private BoAttributeDao boAttributeDao;
	@Resource
	private BoAttributeQueryDao boAttributeQueryDao;
	@Resource
	private BoAttributeRepository boAttributeRepository;

	@Override
	protected void init() {

	}

	@Override
	protected IDao<String, BoAttributePo> getInternalDao() {
		return boAttributeDao;
	}

	@Override
	protected IQueryDao<String, BoAttributePo> getInternalQueryDao() {
		return boAttributeQueryDao;
	}
	@Override
	public String getInternalCacheName() {
		return "ibps.bo";
	}

	public void deleteByDefId(String defId) {
		TranscationUtil.printCurrentTransactionName();
		List<BoAttributePo> pos = boAttributeRepository.findByDefId(defId);
		for (BoAttributePo boAttributePo : pos) {
			this.delete(boAttributePo.getId());
		}
	}
	

}
