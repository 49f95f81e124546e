/*
 * Repository for relations between business tables, offering lookups by parent id, by path prefix,
 * by both together, and by a parent and sub id pair. List lookups go through findByKey with a
 * query name and a matching id-query name, and entities share the "ibps.bo" cache region with the
 * instance repository.
 */
package com.lc.ibps.base.bo.repository.impl;

import com.lc.ibps.base.bo.domain.BoTableRel;
import com.lc.ibps.base.bo.persistence.dao.BoTableRelQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoTableRelPo;
import com.lc.ibps.base.bo.repository.BoTableRelRepository;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * <pre> 
 * 描述：业务表关系 - 仓库接口实现
 * </pre>
 */
@Repository
public class BoTableRelRepositoryImpl extends AbstractRepository<String, BoTableRelPo, BoTableRel> implements BoTableRelRepository {
	/**
	 * Injected by annotation, unlike the lazily looked-up collaborators in
	 * BoInstanceRepositoryImpl.
	 */
	@Resource
	private BoTableRelQueryDao boTableRelQueryDao;

	@Override
	public BoTableRel newInstance() {
		BoTableRelPo po = new BoTableRelPo();
		BoTableRel boTableRel = AppUtil.getBean(BoTableRel.class);
		boTableRel.setData(po);
		return boTableRel;
	}

	@Override
	public BoTableRel newInstance(BoTableRelPo po) {
		BoTableRel boTableRel = AppUtil.getBean(BoTableRel.class);
		boTableRel.setData(po);
		return boTableRel;
	}

	@Override
	protected IQueryDao<String, BoTableRelPo> getQueryDao() {
		return boTableRelQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bo";
	}

	@Override
	public List<BoTableRelPo> findByParentId(String parentId) {
		// The parent id is passed directly as the query parameter.
		return findByKey("findByParentId", "findIdsByParentId", parentId);
	}

	@Override
	public List<BoTableRelPo> findByPath(String path) {
		// Appending "%" turns the path into a prefix match, so "a.b" matches every path starting
		// with "a.b".
		return findByKey("findByPath", "findIdsByPath", b().a("path", path + "%").p());
	}

	@Override
	public List<BoTableRelPo> findByPP(String parentId, String path) {
		return findByKey("findByPP", "findIdsByPP", b().a("parentId", parentId).a("path", path + "%").p());
	}

	@Override
	public BoTableRelPo getByPSID(String parentId, String subId) {
		// Only the id is queried by parent and sub id, and the full entity is then loaded through
		// get; no match returns null.
		BoTableRelPo po = boTableRelQueryDao.getByKey("getIdByPSID", b().a("parentId", parentId).a("subId", subId).p());
		if (BeanUtils.isEmpty(po)) {
			return null;
		}
		return get(po.getId());
	}
}
