/*
 * Repository contract for table columns over IRepository with String ids, adding a list lookup of
 * column rows by table id.
 */
package com.lc.ibps.base.bo.repository;

import com.lc.ibps.base.bo.domain.BoColumn;
import com.lc.ibps.base.bo.persistence.entity.BoColumnPo;
import com.lc.ibps.base.framework.repository.IRepository;

import java.util.List;

/**
 *
 * <pre> 
 * 描述：表字段 IRepository
 * </pre>
 */
public interface BoColumnRepository extends IRepository<String,BoColumnPo, BoColumn>{

	List<BoColumnPo> findByTableId(String tableId);
}
