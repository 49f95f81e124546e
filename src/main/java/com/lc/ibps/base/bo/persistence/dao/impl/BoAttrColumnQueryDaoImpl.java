/*
 * Read DAO for BoAttrColumnPo records, sharing the class-name namespace with BoAttrColumnDaoImpl.
 * The get methods return one record through getByKey, and the find methods return lists through
 * findByKey. Each call names its statement after the method.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoAttrColumnQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BoAttrColumnQueryDaoImpl extends MyBatisQueryDaoImpl<String, BoAttrColumnPo> implements BoAttrColumnQueryDao {

    private static final long serialVersionUID = 8900312532651506358L;
    public String getNamespace() {
        return BoAttrColumnPo.class.getName();
    }

    @Override
    public BoAttrColumnPo getByDefIdAttrCode(String boDefId, String attrCode) {
        // The definition id and attribute code go under the names defId and attrCode.
        return getByKey("getByDefIdAttrCode",  b().a("defId", boDefId).a("attrCode", attrCode).p());
    }

    @Override
    public BoAttrColumnPo getByDefIdFieldName(String boDefId, String fieldName) {
        return getByKey("getByDefIdFieldName",  b().a("defId", boDefId).a("fieldName", fieldName).p());
    }

    @Override
    public BoAttrColumnPo getByTableIdFieldName(String tableId, String fieldName) {
        // Variant keyed by table rather than definition, with the names tableId and fieldName.
        return getByKey("getByTableIdFieldName", b().a("tableId", tableId).a("fieldName", fieldName).p());
    }

    @Override
    public BoAttrColumnPo getByDefIdTableIdFieldName(String boDefId, String tableId, String fieldName) {
        // Narrowest lookup, combining defId, tableId and fieldName in one parameter set.
        return getByKey("getByDefIdTableIdFieldName", b().a("defId", boDefId).a("tableId", tableId).a("fieldName", fieldName).p());
    }

    @Override
    public List<BoAttrColumnPo> findByDefId(String boDefId) {
        // The definition id is passed bare as the only parameter; the combined findByDefTableId
        // below names both of its keys instead.
        return findByKey("findByDefId", boDefId);
    }

    @Override
    public List<BoAttrColumnPo> findByTableId(String tableId) {
        return findByKey("findByTableId", tableId);
    }

    @Override
    public List<BoAttrColumnPo> findByDefTableId(String boDefId, String tableId) {
        return findByKey("findByDefTableId", b().a("defId", boDefId).a("tableId", tableId).p());
    }

}
