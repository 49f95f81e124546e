/*
 * Enumerates the two relations a child object can have to its parent, each with its stored string
 * value.
 */
package com.lc.ibps.api.bo.constants;

/**
 * 子对象与父对象的关系
 */
public enum BoRelation {

	ONE2ONE("one2one"),
	ONE2MANY("one2many");

	private final String value;

	BoRelation(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
