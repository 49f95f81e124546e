/*
 * Field model for table fields. It extends AbstractFieldModel directly rather than
 * DefaultFieldModel, so there is no separate RequiredValidator, and TableValidator checks the
 * required option itself.
 */
package com.lc.ibps.base.bo.validator.fields.impl;

import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.base.bo.validator.constraints.IValidator;
import com.lc.ibps.base.bo.validator.constraints.impl.TableValidator;
import com.lc.ibps.base.bo.validator.fields.AbstractFieldModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：表格（弹出编辑框）验证。
 * </pre>
 */
public class TableFieldModel extends AbstractFieldModel{

	@Override
	public String getType() {
		return FieldType.TABLE.key();
	}
	
	@Override
	public  List<IValidator> getValidators() {
		List<IValidator> list = new ArrayList<IValidator>();
		list.add(new TableValidator());
		return list;
	}

}
