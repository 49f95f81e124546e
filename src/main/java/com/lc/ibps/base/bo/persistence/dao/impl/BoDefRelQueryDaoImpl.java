/*
 * Read DAO for BoDefRelPo sharing the class-name namespace with BoDefRelDaoImpl.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoDefRelQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoDefRelPo;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BoDefRelQueryDaoImpl extends MyBatisQueryDaoImpl<String, BoDefRelPo> implements BoDefRelQueryDao {

    private static final long serialVersionUID = 8900312532651506358L;

    public String getNamespace() {
        return BoDefRelPo.class.getName();
    }

    @Override
    public List<BoDefRelPo> findByParentId(String boDefId) {
        return findByKey("findByParentId", boDefId);
    }

    @Override
    public BoDefRelPo getByPSID(String pid, String subId) {
        // Passes the parent id under parentId and the sub id under subId, returning one relation.
        return getByKey("getByPSID", b().a("parentId", pid).a("subId", subId).p());
    }

    @Override
    public List<BoDefRelPo> findBySubId(String subId) {
        // Unlike deleteBySubId, which passes the bare value, this passes the id under the name
        // subId.
        return findByKey("findBySubId", b().a("subId", subId).p());
    }

    @Override
    public List<BoDefRelPo> findByPP(String parentId, String path) {
        // Appends a percent sign to path, so "root" becomes "root%" as a prefix pattern, combined
        // with parentId.
        return findByKey("findByPP", b().a("parentId", parentId).a("path", path+"%").p());
    }

}
