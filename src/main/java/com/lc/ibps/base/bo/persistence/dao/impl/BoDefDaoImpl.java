/*
 * Spring repository for the definition write DAO. It inherits every operation from MyBatisDaoImpl
 * and only points it at BoDefPo's mapper namespace.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoDefDao;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;

import org.springframework.stereotype.Repository;

@Repository
public class BoDefDaoImpl extends MyBatisDaoImpl<String, BoDefPo> implements BoDefDao {

    /**
     * The class name serves as the MyBatis namespace.
     */
    public String getNamespace() {
        // Renaming or moving BoDefPo changes this namespace, so the namespace attribute in the
        // mapper XML has to change with it.
        return BoDefPo.class.getName();
    }
}
