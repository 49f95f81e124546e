/*
 * Parses a stored table mapping and reports the data format it handles.
 */
package com.lc.ibps.base.bo.strategy;

import com.lc.ibps.base.bo.persistence.entity.BoTablePo;

/**
 * 描述：表映射策略
 */
public interface BoTableStrategy {

	BoTablePo parseFromDB(String content);

	String getDataFormat();
}
