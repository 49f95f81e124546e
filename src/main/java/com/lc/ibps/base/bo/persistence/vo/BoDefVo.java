package com.lc.ibps.base.bo.persistence.vo;

/**
 * 业务对象定义视图
 */
public class BoDefVo {
}
