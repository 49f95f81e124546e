/*
 * Fills an existing DataObjectModel from a stored BoInstancePo and its BoDefPo, copying id,
 * definition id, data and create time and attaching the definition. The same model instance is
 * returned, so the caller's object is changed.
 */
package com.lc.ibps.base.bo.persistence.builder;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoInstancePo;

/**
 * 数据对象实例
 *
 */
public class DataObjectModelBuilder {

    private DataObjectModelBuilder() {

    }

    public static DataObjectModel build(DataObjectModel dataObject, BoInstancePo po, BoDefPo boDef) {
        dataObject.setId(po.getId());
        dataObject.setBoDef(boDef);
        dataObject.setDefId(po.getDefId());
        dataObject.setData(po.getInstData());
        dataObject.setCreateTime(po.getCreateTime());
        return dataObject;
    }

}
