/*
 * Write DAO for BoTableRelPo with deletes by parent id or by path prefix.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoTableRelDao;
import com.lc.ibps.base.bo.persistence.entity.BoTableRelPo;
import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;

import org.springframework.stereotype.Repository;

@Repository
public class BoTableRelDaoImpl extends MyBatisDaoImpl<String, BoTableRelPo> implements BoTableRelDao {

    private static final long serialVersionUID = -3458832524963546832L;

    public String getNamespace() {
        return BoTableRelPo.class.getName();
    }

    @Override
    public void deleteByParentId(String parentId) {
        deleteByKey("deleteByParentId", parentId);
    }

    @Override
    public void deleteByPath(String path) {
        // Appends a percent sign to path, so "root" becomes "root%", a prefix pattern under SQL
        // LIKE.
        deleteByKey("deleteByPath", path+"%");
    }
}
