/*
 * Field model for single and multi-line text: it runs the parent's required check, then a
 * LengthValidator and a PatternValidator, under the type key from FieldType.TEXT.
 */
package com.lc.ibps.base.bo.validator.fields.impl;

import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.base.bo.validator.constraints.IValidator;
import com.lc.ibps.base.bo.validator.constraints.impl.LengthValidator;
import com.lc.ibps.base.bo.validator.constraints.impl.PatternValidator;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：单（多）行输入验证。
 * </pre>
 */
public class TextFieldModel extends DefaultFieldModel{

	@Override
	public String getType() {
		return FieldType.TEXT.key();
	}
	
	@Override
	public  List<IValidator> getValidators() {
		List<IValidator> list = super.getValidators();
		// The length check is placed before the regular expression check, after the required check
		// from the parent.
		list.add(new LengthValidator());
		list.add(new PatternValidator());
		return list;
	}

}
