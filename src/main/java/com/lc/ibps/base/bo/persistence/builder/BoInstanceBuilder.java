/*
 * Copies id, definition id, create time and instance data from a DataObjectModel into a new
 * BoInstancePo; DataObjectModelBuilder performs the reverse copy.
 */
package com.lc.ibps.base.bo.persistence.builder;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoInstancePo;

/**
 * 数据对象实例
 *
 */
public class BoInstanceBuilder {

    private BoInstanceBuilder() {

    }

    public static BoInstancePo build(DataObjectModel dataObject) {
        BoInstancePo po = new BoInstancePo();
        po.setId(dataObject.getId());
        po.setDefId(dataObject.getDefId());
        po.setCreateTime(dataObject.getCreateTime());
        po.setInstData(dataObject.getData());
        return po;
    }

}
