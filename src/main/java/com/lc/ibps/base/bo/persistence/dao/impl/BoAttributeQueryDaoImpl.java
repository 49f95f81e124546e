/*
 * Read DAO for BoAttributePo using the same class-name namespace as BoAttributeDaoImpl.
 * findByDefId returns the list from the findByDefId statement, with the definition id passed bare.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoAttributeQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BoAttributeQueryDaoImpl extends MyBatisQueryDaoImpl<String, BoAttributePo> implements BoAttributeQueryDao {

    public String getNamespace() {
        return BoAttributePo.class.getName();
    }

    @Override
    public List<BoAttributePo> findByDefId(String defId) {
        return findByKey("findByDefId", defId);
    }
}
