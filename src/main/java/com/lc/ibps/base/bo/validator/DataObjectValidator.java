/*
 * Walks the form configuration of a business object and validates each input field's value. It
 * descends into layout controls so that nested fields are checked too. Failures accumulate in the
 * given Errors.
 */
package com.lc.ibps.base.bo.validator;

import com.lc.ibps.api.bo.constants.FieldTypeNonInput;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.validator.utils.ValidateUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;

/**
 * 
 * <pre> 
 * 描述：按表单配置（formOptions 的 fields，布局控件的 field_options.columns[].fields）验证业务对象数据
 * </pre>
 */
@Component
public class DataObjectValidator {

	public void validate(DataObjectModel dataObject, Errors errors) {
		String options = dataObject.getFormOptions();
		// Options that are not a JSON object mean there is no form to check, so validation is
		// skipped silently.
		if (!JacksonUtil.isJsonObject(options)) {
			return;
		}
		JSONObject formOptions = JSONObject.fromObject(JacksonUtil.toMap(options));
		validateFields(dataObject, dataObject.getBoDef().getCode(), JsonUtil.getJSONArray(formOptions, "fields"), errors);
	}

	private void validateFields(DataObjectModel dataObject, String code, JSONArray fields, Errors errors) {
		for (Object o : fields) {
			JSONObject field = (JSONObject) o;
			if (isLayout(JsonUtil.getString(field, "field_type"))) {
				for (Object column : JsonUtil.getJSONArray(JsonUtil.getJSONobject(field, "field_options"), "columns")) {
					validateFields(dataObject, code, JsonUtil.getJSONArray((JSONObject) column, "fields"), errors);
				}
			} else {
				// Values are looked up by the root definition's code and the field name, even
				// inside nested layouts: code order and name qty give order.qty. A failure does
				// not stop the loop, so later fields are still checked.
				ValidateUtils.validate(dataObject.get(code + "." + JsonUtil.getString(field, "name")), field, errors);
			}
		}
	}

	private boolean isLayout(String fieldType) {
		// A null or unknown field_type is not a layout, so that field is validated as input.
		for (FieldTypeNonInput type : FieldTypeNonInput.values()) {
			if (type.key().equals(fieldType)) {
				return true;
			}
		}
		return false;
	}
}
