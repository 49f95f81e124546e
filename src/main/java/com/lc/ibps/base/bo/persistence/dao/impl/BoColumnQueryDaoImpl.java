/*
 * Read DAO for BoColumnPo using the same class-name namespace as BoColumnDaoImpl. findByTableId
 * returns the list from the findByTableId statement, with the table id passed bare.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoColumnQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoColumnPo;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BoColumnQueryDaoImpl extends MyBatisQueryDaoImpl<String, BoColumnPo> implements BoColumnQueryDao {

    public String getNamespace() {
        return BoColumnPo.class.getName();
    }

    @Override
    public List<BoColumnPo> findByTableId(String tableId) {
        return findByKey("findByTableId", tableId);
    }
}
