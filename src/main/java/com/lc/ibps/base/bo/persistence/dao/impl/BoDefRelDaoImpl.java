/*
 * Write DAO for BoDefRelPo with deletes by parent id, sub id or path, each passing a single value
 * to the statement of the same name.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoDefRelDao;
import com.lc.ibps.base.bo.persistence.entity.BoDefRelPo;
import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;

import org.springframework.stereotype.Repository;

@Repository
public class BoDefRelDaoImpl extends MyBatisDaoImpl<String, BoDefRelPo> implements BoDefRelDao {

    private static final long serialVersionUID = -3458832524963546832L;

    public String getNamespace() {
        return BoDefRelPo.class.getName();
    }

    @Override
    public void deleteByParentId(String pid) {
        deleteByKey("deleteByParentId", pid);
    }

    @Override
    public void deleteBySubId(String subId) {
        deleteByKey("deleteBySubId", subId);
    }

    @Override
    public void deleteByPath(String path) {
        // A percent sign is appended, so "root.child" becomes "root.child%", a prefix pattern
        // under SQL LIKE.
        deleteByKey("deleteByPath", path+"%");
    }
}
