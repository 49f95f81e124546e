/*
 * Read-only MyBatis query DAO for BoTableRelPo rows. Each lookup calls an inherited findByKey or
 * getByKey with a statement name and its arguments.
 */
package com.lc.ibps.base.bo.persistence.dao.impl;

import com.lc.ibps.base.bo.persistence.dao.BoTableRelQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoTableRelPo;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 *
 * <pre> 
 * 描述：表关联关系 Dao BoTableRelPo
 * </pre>
 */
@Repository
public class BoTableRelQueryDaoImpl extends MyBatisQueryDaoImpl<String, BoTableRelPo> implements BoTableRelQueryDao
{
	private static final long serialVersionUID = 8900312532651506358L;

	/**
     * 重写getNameSpace返回对应的.XML中的namespace.
     */
    public String getNamespace()
    {
        // Renaming or moving BoTableRelPo changes the returned name.
        return BoTableRelPo.class.getName();
    }

	@Override
	public List<BoTableRelPo> findByParentId(String parentId) {
		return this.findByKey("findByParentId", parentId);
	}

	@Override
	public BoTableRelPo getByPSID(String parentId, String subId) {
		return this.getByKey("getByPSID", b().a("parentId", parentId).a("subId",subId).p());
	}

	@Override
	public List<BoTableRelPo> findByPP(String parentId, String path) {
		// A % is appended to path, so a prefix match needs LIKE in the mapped statement. A null
		// path becomes the text null%.
		return this.findByKey("findByPP", b().a("parentId", parentId).a("path",path+"%").p());
	}
}
