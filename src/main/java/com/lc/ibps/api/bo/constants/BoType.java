/*
 * Distinguishes a business object from an external object, each constant carrying a lowercase
 * string value.
 */
package com.lc.ibps.api.bo.constants;

/**
 * 业务对象类型：业务对象或外部对象
 */
public enum BoType {

	OBJECT("object"),
	OUT("out");

	private final String value;

	BoType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
