/*
 * Base field model for simple fields: its type key is "default" and its validator list holds only
 * a RequiredValidator, which subclasses extend.
 */
package com.lc.ibps.base.bo.validator.fields.impl;

import com.lc.ibps.base.bo.validator.constraints.IValidator;
import com.lc.ibps.base.bo.validator.constraints.impl.RequiredValidator;
import com.lc.ibps.base.bo.validator.fields.AbstractFieldModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：默认字段验证：简单
 * </pre>
 */
public class DefaultFieldModel extends AbstractFieldModel {

	@Override
	public String getType() {
		return "default";
	}

	@Override
	public List<IValidator> getValidators() {
		// A new list on each call lets subclasses append their own validators without sharing
		// state between calls.
		List<IValidator> list = new ArrayList<IValidator>();
		list.add(new RequiredValidator());
		return list;
	}

}
