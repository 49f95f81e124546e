/*
 * Repository contract for relations between BO definitions. It adds list lookups by parent id, sub
 * id, path, or parent id and path, plus a single relation by parent and sub id.
 */
package com.lc.ibps.base.bo.repository;

import com.lc.ibps.base.bo.domain.BoDefRel;
import com.lc.ibps.base.bo.persistence.entity.BoDefRelPo;
import com.lc.ibps.base.framework.repository.IRepository;

import java.util.List;

/**
 *
 * <pre> 
 * 描述：BO关联关系定义  IRepository
 * </pre>
 */
public interface BoDefRelRepository extends IRepository<String,BoDefRelPo, BoDefRel>{

	List<BoDefRelPo> findByParentId(String parentId);

	List<BoDefRelPo> findByPath(String path);

	List<BoDefRelPo> findByPP(String parentId, String path);

	BoDefRelPo getByPSID(String parentId, String subId);

	List<BoDefRelPo> findBySubId(String subId);

}
