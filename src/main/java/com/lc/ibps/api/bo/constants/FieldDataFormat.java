/*
 * Maps each data_format key to a display label and a validation regex, and fromKey turns a stored
 * key back into its constant.
 */
package com.lc.ibps.api.bo.constants;

/**
 * 字段数据格式（data_format），正则须匹配整个值
 */
public enum FieldDataFormat {
	EMAIL("email", "邮箱", "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"),
	MOBILE("mobile", "手机号码", "1[3-9]\\d{9}"),
	PHONE("phone", "电话号码", "(\\d{3,4}-)?\\d{7,8}"),
	IDCARD("idcard", "身份证号码", "\\d{15}|\\d{17}[\\dXx]"),
	ZIP("zip", "邮政编码", "\\d{6}"),
	URL("url", "网址", "(https?|ftp)://\\S+"),
	INTEGER("integer", "整数", "-?\\d+"),
	/**
	 * NUMBER accepts "-3.5" and "12" but not ".5" or "3.", because a decimal point needs digits on
	 * both sides.
	 */
	NUMBER("number", "数字", "-?\\d+(\\.\\d+)?");

	private final String key;
	private final String label;
	private final String reg;

	FieldDataFormat(String key, String label, String reg) {
		this.key = key;
		this.label = label;
		this.reg = reg;
	}

	public String key() {
		return key;
	}

	public String label() {
		return label;
	}

	public String reg() {
		return reg;
	}

	/**
	 * null for an unknown key.
	 */
	public static FieldDataFormat fromKey(String key) {
		// Scans the constants in declaration order and compares against each constant's own key,
		// so a null argument never matches and also yields null rather than throwing.
		for (FieldDataFormat format : values()) {
			if (format.key.equals(key)) {
				return format;
			}
		}
		return null;
	}
}
