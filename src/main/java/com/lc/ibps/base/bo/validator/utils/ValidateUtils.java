/*
 * Validates one field value by choosing a field model from its field_type, running that model's
 * validators in order, and recording the first failure in the shared Errors.
 */
package com.lc.ibps.base.bo.validator.utils;

import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.base.bo.validator.constraints.IValidator;
import com.lc.ibps.base.bo.validator.fields.IFieldModel;
import com.lc.ibps.base.bo.validator.fields.impl.CheckboxFieldModel;
import com.lc.ibps.base.bo.validator.fields.impl.DatePickerFieldModel;
import com.lc.ibps.base.bo.validator.fields.impl.DefaultFieldModel;
import com.lc.ibps.base.bo.validator.fields.impl.NumberFieldModel;
import com.lc.ibps.base.bo.validator.fields.impl.TableFieldModel;
import com.lc.ibps.base.bo.validator.fields.impl.TextFieldModel;
import com.lc.ibps.base.core.util.json.JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.sf.json.JSONObject;

import org.springframework.validation.Errors;

/**
 * 
 * <pre> 
 * 描述：字段验证工具
 * </pre>
 */
public class ValidateUtils {
	/**
	 * Maps field_type keys to model constructors; it is filled in the static block and only read
	 * afterwards.
	 */
	private static final Map<String, Supplier<IFieldModel>> MODELS = new HashMap<String, Supplier<IFieldModel>>();

	static {
		MODELS.put(FieldType.TEXT.key(), TextFieldModel::new);
		MODELS.put(FieldType.NUMBER.key(), NumberFieldModel::new);
		MODELS.put(FieldType.DATE_PICKER.key(), DatePickerFieldModel::new);
		MODELS.put(FieldType.CHECKBOX.key(), CheckboxFieldModel::new);
		MODELS.put(FieldType.TABLE.key(), TableFieldModel::new);
	}

	/**
	 * Runs the validators of the field's type in order and records the first failure against the field name.
	 * @return true when the value failed
	 */
	public static boolean validate(Object value, JSONObject formOption, Errors errors) {
		// A fresh model is built per call, so models hold no state from earlier fields. Types
		// missing from the map, including an absent field_type, use DefaultFieldModel.
		IFieldModel model = MODELS.getOrDefault(JsonUtil.getString(formOption, "field_type"), DefaultFieldModel::new).get();
		model.setOption(formOption.toString());
		for (IValidator validator : model.getValidators()) {
			// Every validator sees the whole field configuration, not just field_options.
			validator.initialize(value, formOption);
			validator.setErrors(errors);
			if (!validator.isValid()) {
				errors.rejectValue(JsonUtil.getString(formOption, "name"), validator.getCode(), validator.getErrorArgs().toArray(),
						validator.getMessage());
				// Later validators of this field are skipped, so each field gets at most one error
				// per call.
				return true;
			}
		}
		return false;
	}
}
