/*
 * Checks that a non-empty value parses as a date, accepting Date objects as they are.
 */
package com.lc.ibps.base.bo.validator.constraints.impl;

import com.lc.ibps.base.bo.validator.constraints.AbstractValidator;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.time.DateFormatUtil;

import java.text.ParseException;
import java.util.Date;

/**
 * 
 * <pre> 
 * 描述：日期验证：自定义格式（datefmt_type 为 custom）按 datefmt 解析，否则按常用日期格式解析。
 * </pre>
 */
public class DateValidator extends AbstractValidator {

	@Override
	public boolean isValid() {
		if (BeanUtils.isEmpty(value) || value instanceof Date) {
			return true;
		}
		String datefmt = getFieldOptionByKey("datefmt");
		try {
			// The custom pattern is used only when datefmt_type is custom (in any case) and
			// datefmt is non-blank. custom with an empty datefmt falls back to the common formats.
			if ("custom".equalsIgnoreCase(getFieldOptionByKey("datefmt_type")) && StringUtil.isNotBlank(datefmt)) {
				DateFormatUtil.parse(value.toString(), datefmt);
			} else {
				DateFormatUtil.parse(value.toString());
			}
			return true;
		} catch (ParseException | IllegalArgumentException e) {
			// Both exception types become an invalid result instead of reaching the caller.
			return false;
		}
	}

	@Override
	public String getMessage() {
		return "{0} 不是正确的日期";
	}

	@Override
	public String getCode() {
		return "date";
	}
}
