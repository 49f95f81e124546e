/*
 * A field model takes a field's JSON configuration and supplies the validators for its type.
 */
package com.lc.ibps.base.bo.validator.fields;

import com.lc.ibps.base.bo.validator.constraints.IValidator;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：字段模型：按字段类型给出验证器
 * </pre>
 */
public interface IFieldModel {

	/**
	 * 字段配置（JSON 文本）
	 */
	void setOption(String options);

	String getType();

	/**
	 * 每次调用返回新的验证器列表
	 */
	List<IValidator> getValidators();
}
