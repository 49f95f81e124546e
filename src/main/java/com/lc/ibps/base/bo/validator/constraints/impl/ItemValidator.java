/*
 * Checks that every chosen value of a selection field is one of the configured option values. It
 * remembers the first value that is not, so the message can name it.
 */
package com.lc.ibps.base.bo.validator.constraints.impl;

import com.lc.ibps.base.bo.validator.constraints.AbstractValidator;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 
 * <pre> 
 * 描述：选项验证：每个选中值（数组、数组文本或逗号分隔）须是 field_options.options[].val 之一；未配置选项时不验证。
 * </pre>
 */
public class ItemValidator extends AbstractValidator {
	private String invalidItem;

	@Override
	public boolean isValid() {
		String options = getFieldOptionByKey("options");
		if (BeanUtils.isEmpty(value) || JsonUtil.isEmpty(options)) {
			return true;
		}
		Set<String> items = new HashSet<String>();
		// Option values are compared as strings, so a chosen number 1 matches val "1".
		for (Object item : JSONArray.fromObject(JacksonUtil.getDTOList(options, Map.class))) {
			items.add(JsonUtil.getString((JSONObject) item, "val"));
		}
		Collection<?> chosen;
		if (value instanceof Collection) {
			chosen = (Collection<?>) value;
		} else if (JsonUtil.isJsonArray(value.toString())) {
			chosen = JSONArray.fromObject(value.toString());
		} else {
			// Plain text is split on commas without trimming: "a,b" checks a and b, while "a, b"
			// checks " b", which fails unless that exact text is an option.
			chosen = Arrays.asList(value.toString().split(","));
		}
		for (Object item : chosen) {
			// Empty entries, such as the middle one of "a,,b", are skipped.
			if (BeanUtils.isNotEmpty(item) && !items.contains(item.toString())) {
				invalidItem = item.toString();
				return false;
			}
		}
		return true;
	}

	@Override
	public List<Object> getErrorArgs() {
		List<Object> list = super.getErrorArgs();
		// Adds the failing value as {1}; only a failed isValid sets it.
		list.add(invalidItem);
		return list;
	}

	@Override
	public String getMessage() {
		return "{0} 的选项 {1} 不可选";
	}

	@Override
	public String getCode() {
		return "item";
	}
}
