/*
 * Checks a numeric value against inclusive bounds read from the max and min options, each enforced
 * only when its is_max or is_min flag converts to true. isValid both decides the result and sets
 * code to "max", "min" or "range" by which bounds applied. getErrorArgs and getMessage pick their
 * arguments and template from that code, so they should be called after isValid.
 */
package com.lc.ibps.base.bo.validator.constraints.impl;

import com.lc.ibps.base.bo.validator.constraints.AbstractValidator;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringConverter;

import java.math.BigDecimal;
import java.util.List;

import net.sf.json.JSONObject;

/**
 * 
 * <pre> 
 * 描述：范围最大最小值验证。
 * </pre>
 */
public class RangeValidator extends AbstractValidator {
	private BigDecimal max;
	private BigDecimal min;
	private Boolean isMax;
	private Boolean isMin;
	private String code = "range";
	
	@Override
	public void initialize(Object value, JSONObject option) {
		super.initialize(value, option);
		max = StringConverter.toBigDecimal(getFieldOptionByKey("max"));
		isMax = Boolean.TRUE.equals(StringConverter.toBoolean(getFieldOptionByKey("is_max")));
		min = StringConverter.toBigDecimal(getFieldOptionByKey("min"));
		isMin = Boolean.TRUE.equals(StringConverter.toBoolean(getFieldOptionByKey("is_min")));
	}

	@Override
	public boolean isValid() {
		if(!isMax && !isMin){
			return true;
		}
		// Parsed as (no bounds at all) or (empty value); either case passes.
		if(max == null && min== null || BeanUtils.isEmpty(value)){
			return true;
		}
		BigDecimal val = StringConverter.toBigDecimal(value.toString());
		if(isMax && !isMin){
			if(BeanUtils.isNotEmpty(max)){
				code = "max";
				// Bounds are inclusive: with max 10, the value 10 passes and 10.5 fails.
				return val.compareTo(max)==1?false:true;
			}
			return true;
		}else if(!isMax && isMin){
			if(BeanUtils.isNotEmpty(min)){
				code = "min";
				return val.compareTo(min)==-1?false:true;
			}
			return true;
		}else{
			if(BeanUtils.isNotEmpty(max) && BeanUtils.isNotEmpty(min)){
				code = "range";
				// With min 1 and max 10, the value 0 fails, 11 fails and 5 passes.
				return val.compareTo(max)==1?false:val.compareTo(min)==-1?false:true;
			}else if(BeanUtils.isNotEmpty(max) && BeanUtils.isEmpty(min)){
				code = "max";
				return val.compareTo(max)==1?false:true;
			}else{
				code = "min";
				return val.compareTo(min)==-1?false:true;
			}
		}
	}

	@Override
	public List<Object> getErrorArgs() {
		List<Object> list = super.getErrorArgs();
		if(code.equalsIgnoreCase("max")){
			list.add(max);
		}else if(code.equalsIgnoreCase("min")){
			list.add(min);
		}else{
			// min goes first and max second, matching {1} and {2} in the range template.
			list.add(min);
			list.add(max);
		}
		return list;
	}

	@Override
	public String getMessage() {
		if(code.equalsIgnoreCase("max")){
			return "最大值 {1}";
		}else if(code.equalsIgnoreCase("min")){
			return "最小值 {1} ";
		}else{
			return "{0} 为 {1} 到 {2} 之间的数字";
		}
	}
	
	@Override
	public String getCode() {
		return code;
	}

}
