/*
 * Write DAO for BoColumnPo whose one added operation runs the deleteByTableId statement with the
 * table id as the only parameter.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoColumnDao;
import com.lc.ibps.base.bo.persistence.entity.BoColumnPo;
import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;

import org.springframework.stereotype.Repository;

@Repository
public class BoColumnDaoImpl extends MyBatisDaoImpl<String, BoColumnPo> implements BoColumnDao {

    public String getNamespace() {
        return BoColumnPo.class.getName();
    }

    @Override
    public void deleteByTableId(String tableId) {
        deleteByKey("deleteByTableId", tableId);
    }
}
