// Stand-in for the framework's string conversion helper.
package com.lc.ibps.base.core.util.string;

import java.math.BigDecimal;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public class StringConverter {

	/**
	 * null for blank text; numeric text (also "2.0") gives its integer part; other text throws.
	 */
	public static Integer toInteger(String str) {
		if (StringUtils.isBlank(str)) {
			return null;
		}
		return new BigDecimal(str.trim()).intValue();
	}

	/**
	 * null for blank or non-numeric text.
	 */
	public static BigDecimal toBigDecimal(String str) {
		if (StringUtils.isBlank(str)) {
			return null;
		}
		try {
			return new BigDecimal(str.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * "true"/"false" (also yes/no, on/off, y/n); null for missing or other text.
	 */
	public static Boolean toBoolean(String str) {
		return BooleanUtils.toBooleanObject(StringUtils.trim(str));
	}
}
