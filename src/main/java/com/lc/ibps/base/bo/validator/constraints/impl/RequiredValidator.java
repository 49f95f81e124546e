/*
 * Fails a field only when its required option converts to true and the value is empty according to
 * BeanUtils.
 */
package com.lc.ibps.base.bo.validator.constraints.impl;

import com.lc.ibps.base.bo.validator.constraints.AbstractValidator;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringConverter;

import net.sf.json.JSONObject;

/**
 * 
 * <pre> 
 * 描述：必填验证。
 * </pre>
 */
public class RequiredValidator extends AbstractValidator {

	private Boolean required = false;// 是否必填。

	@Override
	public void initialize(Object value, JSONObject option) {
		super.initialize(value, option);
		required = StringConverter.toBoolean(getFieldOptionByKey("required"));
	}

	@Override
	public boolean isValid() {
		// A null conversion result, from a missing or unreadable option, counts as not required,
		// the same as false.
		if (required == null || !required) {
			return true;
		}
		return BeanUtils.isNotEmpty(value);
	}

	@Override
	public String getMessage() {
		return "必填";
	}

	@Override
	public String getCode() {
		return "required";
	}
}
