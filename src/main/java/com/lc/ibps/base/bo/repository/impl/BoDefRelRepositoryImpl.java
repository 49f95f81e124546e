/*
 * Spring repository for relations between BO definitions, wrapping BoDefRelPo data in BoDefRel
 * domain objects and querying through BoDefRelQueryDao. List lookups go to the inherited findByKey
 * with a pair of statement names, the second named for ids. getByPSID calls the DAO and passes its
 * row through transferPo.
 */
package com.lc.ibps.base.bo.repository.impl;

import com.lc.ibps.base.bo.domain.BoDefRel;
import com.lc.ibps.base.bo.persistence.dao.BoDefRelQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoDefRelPo;
import com.lc.ibps.base.bo.repository.BoDefRelRepository;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 *
 * <pre> 
 * 描述：BO关联关系定义  IRepository 实现类
 * </pre>
 */
@Repository
public class BoDefRelRepositoryImpl extends AbstractRepository<String, BoDefRelPo, BoDefRel> implements BoDefRelRepository{
	@Resource
	private BoDefRelQueryDao boDefRelQueryDao;

	@Override
	public BoDefRel newInstance() {
		BoDefRelPo po = new BoDefRelPo();
		BoDefRel boDefRel = AppUtil.getBean(BoDefRel.class);
		boDefRel.setData(po);
		return boDefRel;
	}
	
	@Override
	public BoDefRel newInstance(BoDefRelPo po) {
		BoDefRel boDefRel = AppUtil.getBean(BoDefRel.class);
		boDefRel.setData(po);
		return boDefRel;
	}

	protected IQueryDao<String, BoDefRelPo> getQueryDao() {
		return boDefRelQueryDao;
	}

	public String getInternalCacheName() {
		return "ibps.bo";
	}

	@Override
	public List<BoDefRelPo> findByParentId(String parentId) {
		// parentId goes in as a bare value, while the other lookups pass the object built from b()
		// with keys such as path.
		return this.findByKey("findByParentId","findIdsByParentId",parentId);
	}

	@Override
	public List<BoDefRelPo> findByPath(String path) {
		// A % is appended, so with LIKE in the mapped statement a path such as a.b matches both
		// a.b and a.bc. A null path becomes null%.
		return this.findByKey("findByPath","findIdsByPath",b().a("path",path+"%").p());
	}

	@Override
	public List<BoDefRelPo> findByPP(String parentId, String path) {
		return this.findByKey("findByPP","findIdsByPP",b().a("parentId", parentId).a("path",path+"%").p());
	}

	@Override
	public BoDefRelPo getByPSID(String parentId, String subId) {
		// Unlike the list lookups, this queries the DAO directly and relies on transferPo to
		// produce the returned row.
		BoDefRelPo po = boDefRelQueryDao.getByKey("getIdByPSID", b().a("parentId", parentId).a("subId",subId).p());
		return transferPo(po);
	}

	@Override
	public List<BoDefRelPo> findBySubId(String subId) {
		return this.findByKey("findBySubId","findIdsBySubId",b().a("subId",subId).p());
	}
}
