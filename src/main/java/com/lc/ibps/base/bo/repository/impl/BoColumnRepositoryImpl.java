/*
 * Spring repository for table column rows, built like the attribute repository. BoColumn domain
 * objects wrap BoColumnPo data, BoColumnQueryDao backs the inherited query logic, and columns can
 * be listed by table id.
 */
package com.lc.ibps.base.bo.repository.impl;

import com.lc.ibps.base.bo.domain.BoColumn;
import com.lc.ibps.base.bo.persistence.dao.BoColumnQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoColumnPo;
import com.lc.ibps.base.bo.repository.BoColumnRepository;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 *
 * <pre> 
 * 描述：表字段 IRepository 实现类
 * </pre>
 */
@Repository
public class BoColumnRepositoryImpl extends AbstractRepository<String, BoColumnPo, BoColumn> implements BoColumnRepository{
	@Resource
	private BoColumnQueryDao boColumnQueryDao;

	@Override
	public BoColumn newInstance() {
		BoColumnPo po = new BoColumnPo();
		// Taken from AppUtil.getBean and bound to a new empty po through setData.
		BoColumn boColumn = AppUtil.getBean(BoColumn.class);
		boColumn.setData(po);
		return boColumn;
	}

	@Override
	public BoColumn newInstance(BoColumnPo po) {
		BoColumn boColumn = AppUtil.getBean(BoColumn.class);
		boColumn.setData(po);
		return boColumn;
	}

	protected IQueryDao<String, BoColumnPo> getQueryDao() {
		return boColumnQueryDao;
	}

	/**
	 * Shares the cache name returned by the other BO repositories here.
	 */
	public String getInternalCacheName() {
		return "ibps.bo";
	}

	@Override
	public List<BoColumnPo> findByTableId(String tableId) {
		// Hands the statements findByTableId and findIdsByTableId to the inherited findByKey.
		return this.findByKey("findByTableId","findIdsByTableId",tableId);
	}
}
