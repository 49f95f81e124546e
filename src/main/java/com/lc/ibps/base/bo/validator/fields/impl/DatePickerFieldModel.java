/*
 * Field model for date picker fields: it keeps the parent's required check and adds a
 * DateValidator, under the type key from FieldType.DATE_PICKER.
 */
package com.lc.ibps.base.bo.validator.fields.impl;

import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.base.bo.validator.constraints.IValidator;
import com.lc.ibps.base.bo.validator.constraints.impl.DateValidator;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：日期字段验证；
 * </pre>
 */
public class DatePickerFieldModel extends DefaultFieldModel{

	@Override
	public String getType() {
		return FieldType.DATE_PICKER.key();
	}
	
	@Override
	public  List<IValidator> getValidators() {
		// The parent builds a new list on each call, so appending here changes only this result.
		List<IValidator> list = super.getValidators();
		list.add(new DateValidator());
		return list;
	}

}
