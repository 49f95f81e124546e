/*
 * Looks up the strategy that converts a business-object definition for a data format, as the
 * container bean named by the format's value plus "BoDefStrategy", and throws
 * NoMatchStrategyFoundException when none comes back.
 */
package com.lc.ibps.base.bo.strategy;

import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.exception.NoMatchStrategyFoundException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;

/**
 * <pre>
 * 描述：单据定义策略工厂类
 * </pre>
 */
public class BoDefStrategyFactory {
	private BoDefStrategyFactory(){}
	
	/**
	 * 根据数据类型,获取当前需要解析单据定义的策略
	 * @param dataFormat
	 * @return
	 */
	public static BoDefStrategy get(DataFormat dataFormat){
		// The JSON implementation is registered as jsonBoDefStrategy, so it is found only when the
		// format's value is exactly json; bean names are case-sensitive.
		BoDefStrategy strategy = (BoDefStrategy)AppUtil.getBean(dataFormat.value() + "BoDefStrategy");
		if(BeanUtils.isEmpty(strategy)){
			throw new NoMatchStrategyFoundException("未找到匹配数据类型为:"+dataFormat.value()+"的策略");
		}
		return strategy;
	}
}
