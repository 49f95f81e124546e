/*
 * Looks up the table-mapping strategy for a data format as the container bean named by the
 * format's value plus "BoTableStrategy", and throws NoMatchStrategyFoundException when none comes
 * back.
 */
package com.lc.ibps.base.bo.strategy;

import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.exception.NoMatchStrategyFoundException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;

/**
 * <pre>
 * 描述：表映射策略工厂类
 * </pre>
 */
public class BoTableStrategyFactory {
	private BoTableStrategyFactory(){}
	
	/**
	 * 根据数据类型,获取当前需要解析表的策略
	 * @param dataFormat
	 * @return
	 */
	public static BoTableStrategy get(DataFormat dataFormat){
		// JsonBoTableStrategy declares no bean name, so it is found under Spring's default name
		// jsonBoTableStrategy, which is its class name with the first letter lowercased.
		BoTableStrategy strategy = (BoTableStrategy)AppUtil.getBean(dataFormat.value() + "BoTableStrategy");
		if(BeanUtils.isEmpty(strategy)){
			throw new NoMatchStrategyFoundException("未找到匹配数据类型为:"+dataFormat.value()+"的策略");
		}
		return strategy;
	}
}
