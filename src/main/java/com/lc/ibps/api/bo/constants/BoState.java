/*
 * Marks a business object as new or already existing, each constant carrying a lowercase string
 * value.
 */
package com.lc.ibps.api.bo.constants;

/**
 * 业务对象状态：新建或已存在
 */
public enum BoState {

	NEW("new"),
	EXIST("exist");

	private final String value;

	BoState(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
