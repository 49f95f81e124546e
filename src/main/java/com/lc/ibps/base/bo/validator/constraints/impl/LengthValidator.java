/*
 * Checks a value's character count against optional bounds from field_options, and picks the
 * message, code and arguments to match whichever bounds are set.
 */
package com.lc.ibps.base.bo.validator.constraints.impl;

import com.lc.ibps.base.bo.validator.constraints.AbstractValidator;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringConverter;

import java.util.List;

import net.sf.json.JSONObject;

/**
 * 
 * <pre> 
 * 描述：长度验证：字符数在 min_length 到 max_length 之间（含边界），未配置的一端不限。
 * </pre>
 */
public class LengthValidator extends AbstractValidator {
	private Integer minLength;
	private Integer maxLength;

	@Override
	public void initialize(Object value, JSONObject option) {
		super.initialize(value, option);
		// The bounds are read here, so getMessage, getCode and getErrorArgs depend on initialize
		// having run first.
		minLength = StringConverter.toInteger(getFieldOptionByKey("min_length"));
		maxLength = StringConverter.toInteger(getFieldOptionByKey("max_length"));
	}

	@Override
	public boolean isValid() {
		if (BeanUtils.isEmpty(value)) {
			return true;
		}
		String str = value.toString();
		// Counts code points, so a character stored as a surrogate pair counts once.
		int length = str.codePointCount(0, str.length());
		return (minLength == null || length >= minLength) && (maxLength == null || length <= maxLength);
	}

	@Override
	public List<Object> getErrorArgs() {
		List<Object> list = super.getErrorArgs();
		// For example, min 2 and max 5 give [label, 2, 5] with code length, while only max 10
		// gives [label, 10] with code maxlength.
		list.add(minLength == null ? maxLength : minLength);
		if (minLength != null && maxLength != null) {
			list.add(maxLength);
		}
		return list;
	}

	@Override
	public String getMessage() {
		if (minLength == null) {
			return "{0} 最多 {1} 个字符";
		} else if (maxLength == null) {
			return "{0} 最少 {1} 个字符";
		}
		return "{0} 长度为 {1} 到 {2} 个字符";
	}

	@Override
	public String getCode() {
		return minLength == null ? "maxlength" : maxLength == null ? "minlength" : "length";
	}
}
