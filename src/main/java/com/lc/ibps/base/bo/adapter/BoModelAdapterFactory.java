/*
 * Resolves a model adapter bean from the application context by data type, and fails fast with
 * NoMatchAdapterFoundException when no such bean is registered.
 */
package com.lc.ibps.base.bo.adapter;

import com.lc.ibps.base.bo.exception.NoMatchAdapterFoundException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;

/**
 * 数据对象模型适配器工厂类
 */
public class BoModelAdapterFactory {
	private BoModelAdapterFactory(){}

	/**
	 * 根据数据类型获取适配器，bean名称为数据类型加"BoModelAdapter"
	 * @param dataType
	 * @return
	 */
	public static BoModelAdapter get(String dataType){
		// For example, "json" becomes "jsonBoModelAdapter", which is the name JsonBoModelAdapter
		// registers under and matches the default of DataObjectModel.getDataType.
		BoModelAdapter adapter = (BoModelAdapter)AppUtil.getBean(dataType + "BoModelAdapter");
		if(BeanUtils.isEmpty(adapter)){
			throw new NoMatchAdapterFoundException("未找到匹配数据类型为:"+dataType+"的适配器");
		}
		return adapter;
	}
}
