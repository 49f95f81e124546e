/*
 * Domain object for BoDefRelPo rows. It wires its DAO and query DAO into AbstractDomain and offers
 * three bulk deletes. Each one asks the repository for the matching rows, by parent id, by path or
 * by sub id, then deletes them one by one by id through the inherited delete. Prototype scope
 * gives each Spring lookup its own instance, and @Transactional on the class covers all three
 * methods.
 */
package com.lc.ibps.base.bo.domain;

import com.lc.ibps.base.bo.persistence.dao.BoDefRelDao;
import com.lc.ibps.base.bo.persistence.dao.BoDefRelQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoDefRelPo;
import com.lc.ibps.base.bo.repository.BoDefRelRepository;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Scope("prototype")
public class BoDefRel extends AbstractDomain<String, BoDefRelPo> {

	@Resource
	private BoDefRelDao boDefRelDao;
	@Resource
	private BoDefRelQueryDao boDefRelQueryDao;
	@Resource
	private BoDefRelRepository boDefRelRepository;

	
	@Override
	protected void init() {

	}

	@Override
	protected IDao<String, BoDefRelPo> getInternalDao() {
		return boDefRelDao;
	}

	@Override
	protected IQueryDao<String, BoDefRelPo> getInternalQueryDao() {
		return boDefRelQueryDao;
	}
	
	@Override
	public String getInternalCacheName() {
		return "ibps.bo";
	}

	public void deleteByParentId(String parentId) {
		List<BoDefRelPo> pos = boDefRelRepository.findByParentId(parentId);
		for (BoDefRelPo boDefRelPo : pos) {
			this.delete(boDefRelPo.getId());
		}
	}

	/**
	 * Rows are matched on the path string passed in, not on an id. An empty match deletes nothing.
	 */
	public void deleteByPath(String parentPath) {
		List<BoDefRelPo> pos = boDefRelRepository.findByPath(parentPath);
		for (BoDefRelPo boDefRelPo : pos) {
			this.delete(boDefRelPo.getId());
		}
	}

	/**
	 * This uses the same loop, with the rows chosen by findBySubId.
	 */
	public void deleteBySubId(String subId) {
		List<BoDefRelPo> pos = boDefRelRepository.findBySubId(subId);
		for (BoDefRelPo boDefRelPo : pos) {
			this.delete(boDefRelPo.getId());
		}
	}
}
