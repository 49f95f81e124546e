/*
 * Write DAO for table columns that adds removal of every column of one table.
 */
package com.lc.ibps.base.bo.persistence.dao;

import com.lc.ibps.base.bo.persistence.entity.BoColumnPo;
import com.lc.ibps.base.framework.persistence.dao.IDao;

public interface BoColumnDao extends IDao<String, BoColumnPo> {

	void deleteByTableId(String tableId);
}
