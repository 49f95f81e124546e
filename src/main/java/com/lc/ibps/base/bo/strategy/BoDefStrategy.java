package com.lc.ibps.base.bo.strategy;

import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.framework.table.model.Table;

import java.util.Map;

/**
 * 描述：单据定义策略（按数据格式解析、输出业务对象定义）
 */
public interface BoDefStrategy {

	/**
	 * Reads a definition from text in this strategy's format.
	 */
	BoDefPo parse(String content);

	String load(BoDefPo po);

	/**
	 * The format that parse reads and load writes.
	 */
	DataFormat getDataFormat();

	BoDefPo parseFromDB(String content);

	/**
	 * Replaces the attributes from the given tables, keyed by definition id.
	 */
	void updateFromTable(BoDefPo po, Map<String, Table> tableMap);
}
