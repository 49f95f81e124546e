/*
 * Spring repository for BO attribute rows. It creates BoAttribute domain objects bound to
 * BoAttributePo data, supplies BoAttributeQueryDao as the query DAO for the inherited
 * AbstractRepository logic, and adds a lookup of attribute rows by def id.
 */
package com.lc.ibps.base.bo.repository.impl;

import com.lc.ibps.base.bo.domain.BoAttribute;
import com.lc.ibps.base.bo.persistence.dao.BoAttributeQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.repository.BoAttributeRepository;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 *
 * <pre> 
 * 描述：BO属性  IRepository 实现类
 * </pre>
 */
@Repository
public class BoAttributeRepositoryImpl extends AbstractRepository<String, BoAttributePo, BoAttribute> implements BoAttributeRepository{
	@Resource
	private BoAttributeQueryDao boAttributeQueryDao;

	@Override
	public BoAttribute newInstance() {
		BoAttributePo po = new BoAttributePo();
		// The domain object comes from AppUtil.getBean, not a constructor, and is then bound to a
		// new empty po.
		BoAttribute boAttribute = AppUtil.getBean(BoAttribute.class);
		boAttribute.setData(po);
		return boAttribute;
	}
	
	@Override
	public BoAttribute newInstance(BoAttributePo po) {
		BoAttribute boAttribute = AppUtil.getBean(BoAttribute.class);
		boAttribute.setData(po);
		return boAttribute;
	}

	protected IQueryDao<String, BoAttributePo> getQueryDao() {
		return boAttributeQueryDao;
	}

	public String getInternalCacheName() {
		return "ibps.bo";
	}

	@Override
	public List<BoAttributePo> findByDefId(String defId) {
		// Passes both the full-row statement findByDefId and the statement findIdsByDefId to the
		// inherited findByKey.
		return this.findByKey("findByDefId","findIdsByDefId",defId);
	}

}
