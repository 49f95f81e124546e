/*
 * Repository contract for BO attributes on top of IRepository, adding a list lookup of attribute
 * rows by def id.
 */
package com.lc.ibps.base.bo.repository;

import com.lc.ibps.base.bo.domain.BoAttribute;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.framework.repository.IRepository;

import java.util.List;

/**
 *
 * <pre> 
 * 描述：BO属性  IRepository
 * </pre>
 */
public interface BoAttributeRepository extends IRepository<String,BoAttributePo, BoAttribute>{

	List<BoAttributePo> findByDefId(String defId);

}
