/*
 * Repository contract for table relations, with lookups by parent id, path, parent id and path,
 * and a single relation by parent and sub id.
 */
package com.lc.ibps.base.bo.repository;

import com.lc.ibps.base.bo.domain.BoTableRel;
import com.lc.ibps.base.bo.persistence.entity.BoTableRelPo;
import com.lc.ibps.base.framework.repository.IRepository;

import java.util.List;

/**
 *
 * <pre> 
 * 描述：表关联关系 IRepository
 * </pre>
 */
public interface BoTableRelRepository extends IRepository<String,BoTableRelPo, BoTableRel>{

	List<BoTableRelPo> findByParentId(String parentId);

	List<BoTableRelPo> findByPath(String path);

	List<BoTableRelPo> findByPP(String parentId, String path);

	BoTableRelPo getByPSID(String parentId, String subId);

}
