/*
 * MyBatis write DAO for BoAttrColumnPo records whose delete methods each run the mapper statement
 * of the same name. getNamespace gives the fully qualified BoAttrColumnPo class name as the
 * namespace. The single-key deletes pass the raw id.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoAttrColumnDao;
import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;

import org.springframework.stereotype.Repository;

@Repository
public class BoAttrColumnDaoImpl extends MyBatisDaoImpl<String, BoAttrColumnPo> implements BoAttrColumnDao {

    private static final long serialVersionUID = -3458832524963546832L;
    public String getNamespace() {
        return BoAttrColumnPo.class.getName();
    }

    @Override
    public void deleteByDefId(String boDefId) {
        deleteByKey("deleteByDefId", boDefId);
    }

    @Override
    public void deleteByTableId(String tableId) {
        deleteByKey("deleteByTableId", tableId);
    }

    @Override
    public void deleteByDefTableId(String boDefId, String tableId) {
        // Both ids are passed together under the names defId and tableId.
        deleteByKey("deleteByDefTableId", b().a("defId", boDefId).a("tableId", tableId).p());
    }

}
