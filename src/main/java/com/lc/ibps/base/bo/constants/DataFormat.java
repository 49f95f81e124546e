/*
 * Data formats a definition can declare; DataObjectModel falls back to JSON when none is set.
 */
package com.lc.ibps.base.bo.constants;

/**
 * 数据格式
 */
public enum DataFormat {

	JSON("json"),
	XML("xml");

	private final String value;

	DataFormat(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
