/*
 * Validates a table field whose value is a JSON array of row objects. When required is set, an
 * empty value fails. Each non-layout column definition from the columns option is then applied to
 * every row through ValidateUtils.validate, which records failures in the shared errors. isValid
 * returns false only in the required-and-empty case, so column failures reach callers through
 * errors.
 */
package com.lc.ibps.base.bo.validator.constraints.impl;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;
import com.lc.ibps.api.bo.constants.FieldTypeNonInput;
import com.lc.ibps.base.bo.validator.constraints.AbstractValidator;
import com.lc.ibps.base.bo.validator.utils.ValidateUtils;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringConverter;

import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 表格验证
 */
public class TableValidator extends AbstractValidator {

	private Boolean required = false;// 是否必填。
	private String code = "required";
	private String columns;// 列配置
	private String label;// 表格标签

	@Override
	public void initialize(Object value, JSONObject option) {
		super.initialize(value, option);
		// Boolean.TRUE.equals maps a null conversion to false, so the unboxing in isValid cannot
		// meet null.
		required = Boolean.TRUE.equals(StringConverter.toBoolean(getFieldOptionByKey("required")));
		columns = getFieldOptionByKey("columns");
		// The label is read from the field's own options, not its field options, and is passed to
		// each column below.
		label = getOptionByKey("label");
	}

	@Override
	public boolean isValid() {
		if (required && isEmptyValue()) {
			return false;
		}
		validateColumns();
		return true;
	}

	/**
	 * 是否为空
	 */
	private boolean isEmptyValue() {
		if (BeanUtils.isEmpty(value)) {
			return true;
		}
		return false;
	}

	/**
	 * 验证列
	 */
	public boolean validateColumns() {
		// Missing column configuration or an empty table means there is nothing to check per cell.
		if (com.lc.ibps.base.core.util.json.JsonUtil.isEmpty(columns) || isEmptyValue()) {
			return true;
		}
		// Both strings are parsed by Jackson into lists of maps and then wrapped as json-lib
		// arrays, so each column can be cast to JSONObject.
		JSONArray columnsJson = JSONArray.fromObject(JacksonUtil.getDTOList(columns, Map.class));
		JSONArray valuesJson = JSONArray.fromObject(JacksonUtil.getDTOList(value.toString(), Map.class));
		for (Object column : columnsJson) {
			JSONObject formOption = (JSONObject) column;
			String key = JsonUtil.getString(formOption, "name");
			String fieldType = JsonUtil.getString(formOption, "field_type");
			// 布局类型
			if (fieldType.equals(FieldTypeNonInput.GRID.key()) || fieldType.equals(FieldTypeNonInput.TABS.key()) || fieldType.equals(FieldTypeNonInput.STEPS.key())
					|| fieldType.equals(FieldTypeNonInput.COLLAPSE.key()) || fieldType.equals(FieldTypeNonInput.FIELDSET.key()) || fieldType.equals(FieldTypeNonInput.CARD.key())) {
				continue;
			}
			// 验证每一行数据
			for (Object json : valuesJson) {
				// Each column name is read as a JsonPath against the row map; a missing cell reads as null.
				Object v = JsonPath.using(Configuration.defaultConfiguration().addOptions(Option.DEFAULT_PATH_LEAF_TO_NULL)).parse(json).read(key);
				// Writes the table label into the parsed column option as sub_label_ before each
				// cell is validated.
				formOption.element("sub_label_", label);
				// A true result ends the scan of all remaining columns and rows at this cell.
				if (ValidateUtils.validate(v, formOption, errors)) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public String getMessage() {
		if (code.equals("required")) {
			return "必填";
		}
		return "";
	}

	@Override
	public String getCode() {
		return code;
	}
}
