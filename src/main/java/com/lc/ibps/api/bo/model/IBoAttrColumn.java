package com.lc.ibps.api.bo.model;

/**
 * 业务对象属性与字段的映射
 */
public interface IBoAttrColumn {
}
