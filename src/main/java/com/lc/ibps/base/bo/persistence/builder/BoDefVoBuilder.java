/*
 * Non-instantiable holder of a static BoDefVo build method whose body returns null for any input.
 */
package com.lc.ibps.base.bo.persistence.builder;

import com.lc.ibps.base.bo.persistence.vo.BoDefVo;

/**
 * 数据对象定义 建造者
 *
 */
public class BoDefVoBuilder {

    private BoDefVoBuilder() {

    }

    public static BoDefVo build(String boDefs, String dataFormat) {
        return null;
    }



}
