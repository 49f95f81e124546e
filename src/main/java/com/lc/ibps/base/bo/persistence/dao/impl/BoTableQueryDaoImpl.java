/*
 * Read DAO for BoTablePo. Both getByDefCode overloads run the same getByDefCode statement and
 * differ only in whether defVersion is passed.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoTableQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BoTableQueryDaoImpl extends MyBatisQueryDaoImpl<String, BoTablePo> implements BoTableQueryDao {

    public String getNamespace() {
        return BoTablePo.class.getName();
    }

    @Override
    public BoTablePo getByDefCode(String defCode) {
        return getByKey("getByDefCode", b().a("defCode", defCode).p());
    }

    @Override
    public BoTablePo getByDefCode(String defCode, Integer defVersion) {
        // Adds defVersion to the defCode parameter to choose a specific version.
        return getByKey("getByDefCode", b().a("defCode", defCode).a("defVersion", defVersion).p());
    }

    @Override
    public List<BoTablePo> findByParentId(String parentId) {
        return findByKey("findByParentId", b().a("parentId", parentId).p());
    }

    @Override
    public List<BoTablePo> findByMainBodef() {
        // Runs findByMainBodef with no parameter.
        return findByKey("findByMainBodef");
    }

}
