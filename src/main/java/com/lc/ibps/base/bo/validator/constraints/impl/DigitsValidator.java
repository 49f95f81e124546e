/*
 * Accepts empty values and Number instances. Any other value passes only when converting its text
 * to a BigDecimal does not return null.
 */
package com.lc.ibps.base.bo.validator.constraints.impl;

import com.lc.ibps.base.bo.validator.constraints.AbstractValidator;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringConverter;

/**
 * 
 * <pre> 
 * 描述：数字验证：非空值须能转换为数字。
 * </pre>
 */
public class DigitsValidator extends AbstractValidator {

	@Override
	public boolean isValid() {
		if (BeanUtils.isEmpty(value) || value instanceof Number) {
			return true;
		}
		return StringConverter.toBigDecimal(value.toString()) != null;
	}

	@Override
	public String getMessage() {
		return "{0} 只能输入数字";
	}

	@Override
	public String getCode() {
		return "digits";
	}
}
