// Stand-in for the framework's date format helper.
package com.lc.ibps.base.core.util.time;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;

public class DateFormatUtil {
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final String[] PATTERNS = { DEFAULT_PATTERN, "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm", "HH:mm:ss", "HH:mm" };

	public static Date parse(String value, String pattern) throws ParseException {
		return DateUtils.parseDateStrictly(value, pattern);
	}

	/**
	 * Accepts the patterns above and epoch milliseconds; anything else throws IllegalArgumentException.
	 */
	public static Date parse(String value) {
		String str = StringUtils.trim(value);
		if (StringUtils.isNumeric(str)) {
			return new Date(Long.parseLong(str));
		}
		try {
			return DateUtils.parseDateStrictly(str, PATTERNS);
		} catch (ParseException | IllegalArgumentException e) {
			throw new IllegalArgumentException("Unparseable date: " + value, e);
		}
	}

	public static String format(Date date) {
		return DateFormatUtils.format(date, DEFAULT_PATTERN);
	}
}
