/*
 * Write DAO for business data instances, using only the generic IDao operations.
 */
package com.lc.ibps.base.bo.persistence.dao;

import com.lc.ibps.base.bo.persistence.entity.BoInstancePo;
import com.lc.ibps.base.framework.persistence.dao.IDao;

public interface BoInstanceDao extends IDao<String, BoInstancePo> {
}
