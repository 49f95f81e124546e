/*
 * Save type of a definition, with a single constant whose value is "deploy".
 */
package com.lc.ibps.base.bo.constants;

/**
 * 保存类型；DEPLOY 发布新版本
 */
public enum SaveType {

	DEPLOY("deploy");

	private final String value;

	SaveType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
