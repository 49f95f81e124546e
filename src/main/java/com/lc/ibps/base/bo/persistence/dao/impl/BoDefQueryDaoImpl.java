/*
 * Read DAO for business object definitions. Several lookups share the findByCode statement and
 * differ only in parameters: code alone, code plus isMain "Y", or code plus version. The list
 * forms return every match, and the get forms take one result through getOne. Existence checks
 * turn a row count into a boolean.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoDefQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BoDefQueryDaoImpl extends MyBatisQueryDaoImpl<String, BoDefPo> implements BoDefQueryDao {

    public String getNamespace() {
        return BoDefPo.class.getName();
    }

    @Override
    public List<BoDefPo> findByParentId(String pid) {
        return findByKey("findByParentId", pid);
    }

    @Override
    public List<BoDefPo> findByCode(String boDefKey) {
        // Passes code only, so all rows the statement matches for that code are returned.
        return findByKey("findByCode", b().a("code", boDefKey).p());
    }


    @Override
    public BoDefPo getByCode(String boDefKey) {
        // Same statement as findByCode, with isMain set to "Y"; the untyped getOne result is cast
        // to BoDefPo.
        return (BoDefPo) getOne("findByCode", b().a("code", boDefKey).a("isMain", "Y").p());
    }

    @Override
    public List<BoDefPo> findByCode(String boDefKey, int version) {
        return findByKey("findByCode", b().a("code", boDefKey).a("version", version).p());
    }

    @Override
    public BoDefPo getByCode(String boDefKey, int version) {
        // Selects one definition by code and version through the shared findByCode statement.
        return (BoDefPo) getOne("findByCode", b().a("code", boDefKey).a("version", version).p());
    }

    @Override
    public boolean isExistsCode(String boDefKey, String isMain, String id) {
        // Returns true for any count of one or more; isMain and id are passed along as given.
        return countByKey("isExistsCode", b().a("code", boDefKey).a("isMain", isMain).a("id", id).p()) > 0;
    }

    @Override
    public boolean isExistsCode(String boDefKey, String isMain, String pid, String id) {
        return countByKey("isExistsCode", b().a("code", boDefKey).a("isMain", isMain).a("pid", pid).a("id", id).p()) > 0;
    }

    @Override
    public int getMaxVersion(String boDefKey) {
        // getOne yields null when no version exists for the code, and that case is reported as 0.
        Integer maxVersion = (Integer) getOne("getMaxVersion", boDefKey);
        return maxVersion == null ? 0 : maxVersion;
    }

    @Override
    public List<BoDefPo> findBySubId(String subId) {
        return findByKey("findBySubId", subId);
    }
}
