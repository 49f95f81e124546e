/*
 * Base for field validators. It holds the value, field configuration and error collector between
 * calls, and builds the label argument used in messages. Callers run initialize, then setErrors,
 * then isValid, and read the code, message and arguments afterwards.
 */
package com.lc.ibps.base.bo.validator.constraints;

import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.springframework.validation.Errors;

/**
 * 
 * <pre> 
 * 描述：验证器抽象父类。
 * </pre>
 */
public abstract class AbstractValidator implements IValidator {
	protected Object value;
	protected JSONObject option;
	protected Errors errors;

	@Override
	public void initialize(Object value, JSONObject option) {
		this.value = value;
		this.option = option;
	}

	@Override
	public void setErrors(Errors errors) {
		this.errors = errors;
	}

	/**
	 * field_options 下的配置，数组与对象为 JSON 文本，缺少时为 ""
	 */
	public String getFieldOptionByKey(String key) {
		return JsonUtil.getString(JsonUtil.getJSONobject(option, "field_options"), key);
	}

	public String getOptionByKey(String key) {
		return JsonUtil.getString(option, key);
	}

	/**
	 * {0} 为字段标签；子表格的列前加表格标签（sub_label_）
	 */
	@Override
	public List<Object> getErrorArgs() {
		List<Object> list = new ArrayList<Object>();
		String label = getOptionByKey("label");
		String subLabel = getOptionByKey("sub_label_");
		// For example, label 数量 under table label 明细 gives 明细-数量, while an empty sub_label_ leaves
		// just 数量.
		list.add(StringUtil.isEmpty(subLabel) ? label : subLabel + "-" + label);
		return list;
	}
}
