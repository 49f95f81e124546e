/*
 * Domain object for BoTableRelPo rows. It passes its DAO and query DAO to AbstractDomain, reports
 * "ibps.bo" as its cache name, and adds two bulk deletes. Each one fetches the matching rows from
 * the repository, by parent id or by path, and deletes them one at a time by id through the
 * inherited delete, inside the transaction that the class-level @Transactional opens.
 */
package com.lc.ibps.base.bo.domain;

import com.lc.ibps.base.bo.persistence.dao.BoTableRelDao;
import com.lc.ibps.base.bo.persistence.dao.BoTableRelQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoTableRelPo;
import com.lc.ibps.base.bo.repository.BoTableRelRepository;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Scope("prototype")
public class BoTableRel extends AbstractDomain<String, BoTableRelPo> {

	@Resource
	private BoTableRelDao boTableRelDao;
	@Resource
	private BoTableRelQueryDao boTableRelQueryDao;
	@Resource
	private BoTableRelRepository boTableRelRepository;

	
	@Override
	protected void init() {

	}

	@Override
	protected IDao<String, BoTableRelPo> getInternalDao() {
		return boTableRelDao;
	}

	@Override
	protected IQueryDao<String, BoTableRelPo> getInternalQueryDao() {
		return boTableRelQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bo";
	}

	/**
	 * If no rows exist for the parent id, the loop body never runs.
	 */
	public void deleteByParentId(String parentId) {
		List<BoTableRelPo> pos = boTableRelRepository.findByParentId(parentId);
		for (BoTableRelPo boTableRelPo : pos) {
			this.delete(boTableRelPo.getId());
		}
	}

	/**
	 * Rows are chosen by path through findByPath, and each is deleted individually by its id.
	 */
	public void deleteByPath(String path) {
		List<BoTableRelPo> pos = boTableRelRepository.findByPath(path);
		for (BoTableRelPo boTableRelPo : pos) {
			this.delete(boTableRelPo.getId());
		}
	}

}
