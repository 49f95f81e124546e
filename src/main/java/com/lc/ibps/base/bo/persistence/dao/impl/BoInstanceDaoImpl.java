/*
 * Spring repository for the instance write DAO. It inherits every operation from MyBatisDaoImpl
 * and only points it at BoInstancePo's mapper namespace.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoInstanceDao;
import com.lc.ibps.base.bo.persistence.entity.BoInstancePo;
import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;

import org.springframework.stereotype.Repository;

@Repository
public class BoInstanceDaoImpl extends MyBatisDaoImpl<String, BoInstancePo> implements BoInstanceDao {

    /**
     * The class name serves as the MyBatis namespace.
     */
    public String getNamespace() {
        // BoInstanceQueryDaoImpl returns the same name, so instance reads and writes resolve
        // against one mapper namespace.
        return BoInstancePo.class.getName();
    }
}
