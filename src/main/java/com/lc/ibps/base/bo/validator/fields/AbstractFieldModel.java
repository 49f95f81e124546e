/*
 * Base for field models: setOption parses the options string into a map with Jackson and stores it
 * as a json-lib JSONObject in option.
 */
package com.lc.ibps.base.bo.validator.fields;

import com.lc.ibps.base.core.util.JacksonUtil;

import net.sf.json.JSONObject;

/**
 * 
 * <pre> 
 * 描述：字段模型抽象父类
 * </pre>
 */
public abstract class AbstractFieldModel implements IFieldModel{
	protected JSONObject option;
	
	@Override
	public void setOption(String options) {
		this.option = JSONObject.fromObject(JacksonUtil.toMap(options));
	}
}
