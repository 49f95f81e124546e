/*
 * Read DAO for table columns that adds a list of every column belonging to one table id.
 */
package com.lc.ibps.base.bo.persistence.dao;

import com.lc.ibps.base.bo.persistence.entity.BoColumnPo;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

import java.util.List;

public interface BoColumnQueryDao extends IQueryDao<String, BoColumnPo> {

	List<BoColumnPo> findByTableId(String tableId);
}
