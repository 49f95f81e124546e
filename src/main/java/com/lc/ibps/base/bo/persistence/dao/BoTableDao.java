/*
 * Write DAO for table models, using only the generic IDao operations.
 */
package com.lc.ibps.base.bo.persistence.dao;

import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.framework.persistence.dao.IDao;

public interface BoTableDao extends IDao<String, BoTablePo> {
}
