package com.lc.ibps.base.bo.validator.constraints;

import java.util.List;

import net.sf.json.JSONObject;

import org.springframework.validation.Errors;

/**
 * 
 * <pre> 
 * 描述：字段值验证器。
 * </pre>
 */
public interface IValidator {

	/**
	 * 设置待验证的值和字段配置（{name, field_type, label, field_options}）
	 */
	void initialize(Object value, JSONObject option);

	/**
	 * 设置错误收集器（子表格按列验证时使用）
	 */
	void setErrors(Errors errors);

	/**
	 * Called after initialize and setErrors.
	 */
	boolean isValid();

	/**
	 * 错误编码
	 */
	String getCode();

	/**
	 * 默认错误消息（MessageFormat，{0} 为字段标签）
	 */
	String getMessage();

	/**
	 * Arguments for getMessage's placeholders in order; {0} is the field label.
	 */
	List<Object> getErrorArgs();
}
