/*
 * Spring repository for the instance read DAO. It inherits every query from MyBatisQueryDaoImpl
 * and only points it at BoInstancePo's mapper namespace.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoInstanceQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoInstancePo;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;

import org.springframework.stereotype.Repository;

@Repository
public class BoInstanceQueryDaoImpl extends MyBatisQueryDaoImpl<String, BoInstancePo> implements BoInstanceQueryDao {

    /**
     * The class name serves as the MyBatis namespace.
     */
    public String getNamespace() {
        // BoInstanceDaoImpl returns the same name, so a renamed entity class has to be matched in
        // a single mapper namespace.
        return BoInstancePo.class.getName();
    }
}
