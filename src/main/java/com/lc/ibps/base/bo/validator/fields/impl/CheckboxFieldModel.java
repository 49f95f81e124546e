/*
 * Field model for checkbox fields: it keeps the parent's required check and adds an ItemValidator,
 * under the type key from FieldType.CHECKBOX.
 */
package com.lc.ibps.base.bo.validator.fields.impl;

import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.base.bo.validator.constraints.IValidator;
import com.lc.ibps.base.bo.validator.constraints.impl.ItemValidator;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：多选验证。
 * </pre>
 */
public class CheckboxFieldModel extends DefaultFieldModel{

	@Override
	public String getType() {
		return FieldType.CHECKBOX.key();
	}
	
	@Override
	public  List<IValidator> getValidators() {
		// The parent builds a new list on each call, so appending here changes only this result.
		List<IValidator> list = super.getValidators();
		list.add(new ItemValidator());
		return list;
	}

}
