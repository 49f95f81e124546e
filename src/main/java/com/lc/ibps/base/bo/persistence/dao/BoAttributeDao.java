/*
 * Write DAO for definition attributes that adds removal of every attribute of one definition.
 */
package com.lc.ibps.base.bo.persistence.dao;

import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.framework.persistence.dao.IDao;

public interface BoAttributeDao extends IDao<String, BoAttributePo> {

	void deleteByDefId(String defId);
}
