/*
 * Checks a field value against a regular expression chosen from the field's options. initialize
 * reads data_format: a key known to FieldDataFormat supplies the code, label and expression, while
 * any other non-empty key compiles the raw expression in data_format_value under the code "regex".
 * isValid then requires the whole value string to match. getCode and getErrorArgs expose the
 * chosen code and label for the message template. initialize must run before isValid.
 */
package com.lc.ibps.base.bo.validator.constraints.impl;

import com.lc.ibps.api.bo.constants.FieldDataFormat;
import com.lc.ibps.base.bo.validator.constraints.AbstractValidator;
import com.lc.ibps.base.core.util.BeanUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.sf.json.JSONObject;

/**
 * 
 * <pre> 
 * 描述：正则表达式验证。
 * </pre>
 */
public class PatternValidator extends AbstractValidator {
	private Pattern pattern;
	private String code = "regex";
	private String msg = "";
	private int intFlag = 0;

	@Override
	public void initialize(Object value, JSONObject option) {
		super.initialize(value, option);
		String dataFormat = getFieldOptionByKey("data_format");//匹配类型
		// Kept only for a custom expression; a known format replaces it with the format's label
		// below.
		msg = getFieldOptionByKey("data_format_msg");//匹配失败 消息
		if (BeanUtils.isNotEmpty(dataFormat)) {
			String dataFormatValue = getFieldOptionByKey("data_format_value");//匹配值(正则表达式)
			FieldDataFormat format  = FieldDataFormat.fromKey(dataFormat);
			try {
				if(format!=null){
					code = format.key();
					msg = format.label();
					pattern = Pattern.compile(format.reg(), intFlag);
				}else{
					code = "regex";
					if (BeanUtils.isNotEmpty(dataFormatValue)) {
						pattern = Pattern.compile(dataFormatValue, intFlag);
					}
				}
			} catch (PatternSyntaxException e) {
				// A bad expression surfaces at initialize time, wrapped with the original syntax
				// exception as its cause.
				throw new IllegalArgumentException("Invalid regular expression.", e);
			}
		}
	}

	@Override
	public boolean isValid() {
		// With no compiled pattern (empty data_format, or a custom format with an empty
		// expression) or an empty value, the check passes.
		if (pattern == null||BeanUtils.isEmpty(value)) {
			return true;
		}
		// matches() needs the entire string to match, so an expression like \d+ fails on "12a".
		Matcher m = pattern.matcher(value.toString());
		return m.matches();
	}

	@Override
	public List<Object> getErrorArgs() {
		List<Object> list = super.getErrorArgs();
		list.add(msg);
		return list;
	}

	@Override
	public String getMessage() {
		return "请输入正确{1} ";
	}

	@Override
	public String getCode() {
		return code;
	}

}
