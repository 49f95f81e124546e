/*
 * Read DAO for definition attributes that adds a list of every attribute belonging to one
 * definition id.
 */
package com.lc.ibps.base.bo.persistence.dao;

import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

import java.util.List;

public interface BoAttributeQueryDao extends IQueryDao<String, BoAttributePo> {

	List<BoAttributePo> findByDefId(String defId);
}
