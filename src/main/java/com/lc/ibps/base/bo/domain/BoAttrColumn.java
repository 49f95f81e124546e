/*
 * Domain object for BoAttrColumnPo rows. It gives the inherited AbstractDomain logic its DAO and
 * query DAO, and adds a bulk delete that finds every row for a definition id through the
 * repository and deletes each one by id through the inherited delete. Spring creates a new
 * instance for each lookup because of prototype scope, and the class-level @Transactional covers
 * each public method call made through a Spring proxy.
 */
package com.lc.ibps.base.bo.domain;

import com.lc.ibps.base.bo.persistence.dao.BoAttrColumnDao;
import com.lc.ibps.base.bo.persistence.dao.BoAttrColumnQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.bo.repository.BoAttrColumnRepository;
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
public class BoAttrColumn extends AbstractDomain<String, BoAttrColumnPo> {

	@Resource
	private BoAttrColumnDao boAttrColumnDao;
	@Resource
	private BoAttrColumnQueryDao boAttrColumnQueryDao;
	@Resource
	private BoAttrColumnRepository boAttrColumnRepository;
	
	@Override
	protected void init() {

	}

	@Override
	protected IDao<String, BoAttrColumnPo> getInternalDao() {
		return boAttrColumnDao;
	}

	@Override
	protected IQueryDao<String, BoAttrColumnPo> getInternalQueryDao() {
		return boAttrColumnQueryDao;
	}
	@Override
	public String getInternalCacheName() {
		return "ibps.bo";
	}

	/**
	 * If the repository returns an empty list, the loop does nothing and the method returns
	 * without error.
	 */
	public void deleteByDefId(String defId) {
		TranscationUtil.printCurrentTransactionName();
		List<BoAttrColumnPo> pos = boAttrColumnRepository.findByDefId(defId);
		for (BoAttrColumnPo po : pos) {
			this.delete(po.getId());
		}
	}
	

}
