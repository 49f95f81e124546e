/*
 * Field model for number fields: it runs the required check first, then a DigitsValidator and a
 * RangeValidator, under the type key from FieldType.NUMBER.
 */
package com.lc.ibps.base.bo.validator.fields.impl;

import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.base.bo.validator.constraints.IValidator;
import com.lc.ibps.base.bo.validator.constraints.impl.DigitsValidator;
import com.lc.ibps.base.bo.validator.constraints.impl.RangeValidator;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：数字字段验证。
 * </pre>
 */
public class  NumberFieldModel extends DefaultFieldModel{

	@Override
	public String getType(){
		return FieldType.NUMBER.key();
	}

	@Override
	public  List<IValidator> getValidators() {
		List<IValidator> list = super.getValidators();
		// Order in the list is required, digits, then range, following the parent's list.
		list.add(new DigitsValidator());//数字
		list.add(new RangeValidator());//范围值
		return list;
	}
	
}
