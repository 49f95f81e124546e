/*
 * Spring repository for the table-model write DAO. It inherits every operation from MyBatisDaoImpl
 * and only points it at BoTablePo's mapper namespace.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoTableDao;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;

import org.springframework.stereotype.Repository;

@Repository
public class BoTableDaoImpl extends MyBatisDaoImpl<String, BoTablePo> implements BoTableDao {

    /**
     * The class name serves as the MyBatis namespace.
     */
    public String getNamespace() {
        // Renaming or moving BoTablePo changes this namespace, so the namespace attribute in the
        // mapper XML has to change with it.
        return BoTablePo.class.getName();
    }
}
