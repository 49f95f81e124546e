/*
 * Spring repository for column-attribute rows. It builds BoAttrColumn domain objects around
 * BoAttrColumnPo data and answers lookups through BoAttrColumnQueryDao. List lookups go through
 * the inherited findByKey with a full-row statement name and a second statement named for ids.
 * Single lookups query the DAO directly and pass the row to the inherited transferPo before
 * returning it.
 */
package com.lc.ibps.base.bo.repository.impl;

import com.lc.ibps.base.bo.domain.BoAttrColumn;
import com.lc.ibps.base.bo.persistence.dao.BoAttrColumnQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.bo.repository.BoAttrColumnRepository;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 *
 * <pre> 
 * 描述：表字段属性  IRepository 实现类
 * </pre>
 */
@Repository
public class BoAttrColumnRepositoryImpl extends AbstractRepository<String, BoAttrColumnPo, BoAttrColumn> implements BoAttrColumnRepository{
	@Resource
	private BoAttrColumnQueryDao boAttrColumnQueryDao;

	@Override
	public BoAttrColumn newInstance() {
		BoAttrColumnPo po = new BoAttrColumnPo();
		// The domain object is taken from AppUtil.getBean rather than constructed, then bound to a
		// new empty BoAttrColumnPo through setData.
		BoAttrColumn boAttrColumn = AppUtil.getBean(BoAttrColumn.class);
		boAttrColumn.setData(po);
		return boAttrColumn;
	}
	
	@Override
	public BoAttrColumn newInstance(BoAttrColumnPo po) {
		// Same lookup as the no-argument form, but binds the caller's po instead of a new one.
		BoAttrColumn boAttrColumn = AppUtil.getBean(BoAttrColumn.class);
		boAttrColumn.setData(po);
		return boAttrColumn;
	}

	protected IQueryDao<String, BoAttrColumnPo> getQueryDao() {
		return boAttrColumnQueryDao;
	}

	public String getInternalCacheName() {
		// The BoAttribute, BoColumn and BoDefRel repositories return the same name.
		return "ibps.bo";
	}

	@Override
	public List<BoAttrColumnPo> findByDefId(String defId) {
		return this.findByKey("findByDefId","findIdsByDefId",defId);
	}

	@Override
	public List<BoAttrColumnPo> findByTableId(String tableId) {
		return this.findByKey("findByTableId","findIdsByTableId",tableId);
	}

	@Override
	public BoAttrColumnPo getByDefIdAttrCode(String defId, String attrCode) {
		// The statement name getIdByDefIdAttrCode differs from the method name. Whatever row it
		// yields is passed to transferPo, whose result is returned; the other single lookups below
		// follow the same pattern.
		BoAttrColumnPo po = boAttrColumnQueryDao.getByKey("getIdByDefIdAttrCode", b().a("defId", defId).a("attrCode", attrCode).p());
		return transferPo(po);
	}

	@Override
	public BoAttrColumnPo getByDefIdFieldName(String defId, String fieldName) {
		BoAttrColumnPo po = boAttrColumnQueryDao.getByKey("getIdByDefIdFieldName", b().a("defId", defId).a("fieldName", fieldName).p());
		return transferPo(po);
	}

	@Override
	public BoAttrColumnPo getByDefIdTableIdFieldName(String defId, String tableId, String fieldName) {
		BoAttrColumnPo po = boAttrColumnQueryDao.getByKey("getIdByDefIdTableIdFieldName", b().a("defId", defId).a("tableId", tableId).a("fieldName", fieldName).p());
		return transferPo(po);
	}

	@Override
	public BoAttrColumnPo getByTableIdFieldName(String tableId, String fieldName) {
		BoAttrColumnPo po = boAttrColumnQueryDao.getByKey("getIdByTableIdFieldName", b().a("tableId", tableId).a("fieldName", fieldName).p());
		return transferPo(po);
	}
}
