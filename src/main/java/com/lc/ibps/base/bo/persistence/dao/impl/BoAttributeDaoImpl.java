/*
 * Write DAO for BoAttributePo whose one added operation runs the deleteByDefId statement with the
 * definition id as the only parameter.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoAttributeDao;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;

import org.springframework.stereotype.Repository;

@Repository
public class BoAttributeDaoImpl extends MyBatisDaoImpl<String, BoAttributePo> implements BoAttributeDao {

    public String getNamespace() {
        return BoAttributePo.class.getName();
    }

    @Override
    public void deleteByDefId(String defId) {
        deleteByKey("deleteByDefId", defId);
    }

}
