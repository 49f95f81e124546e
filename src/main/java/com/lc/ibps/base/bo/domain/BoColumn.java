/*
 * Domain object for BoColumnPo rows. It supplies its DAO and query DAO to the inherited
 * AbstractDomain logic and adds deleteByTableId, which removes every column of a table id, one row
 * at a time, through the inherited delete.
 */
package com.lc.ibps.base.bo.domain;

import com.lc.ibps.base.bo.persistence.dao.BoColumnDao;
import com.lc.ibps.base.bo.persistence.dao.BoColumnQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoColumnPo;
import com.lc.ibps.base.bo.repository.BoColumnRepository;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Scope;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Scope("prototype")
public class BoColumn extends AbstractDomain<String, BoColumnPo> {

	@Resource
	private BoColumnDao boColumnDao;
	@Resource
	private BoColumnQueryDao boColumnQueryDao;
	@Resource
	@Lazy
	private BoColumnRepository boColumnRepository;

	
	@Override
	protected void init() {

	}

	@Override
	protected IDao<String, BoColumnPo> getInternalDao() {
		return boColumnDao;
	}

	@Override
	protected IQueryDao<String, BoColumnPo> getInternalQueryDao() {
		return boColumnQueryDao;
	}
	@Override
	public String getInternalCacheName() {
		return "ibps.bo";
	}

	/**
	 * The id is matched as a table id through findByTableId. An empty match list deletes nothing.
	 */
	public void deleteByTableId(String id) {
		List<BoColumnPo> pos = boColumnRepository.findByTableId(id);
		for (BoColumnPo boColumnPo : pos) {
			this.delete(boColumnPo.getId());
		}
	}

}
