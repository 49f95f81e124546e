/*
 * Lists the layout-only field types of the form designer, such as grids, tabs and cards, with
 * their field_type keys.
 */
package com.lc.ibps.api.bo.constants;

/**
 * 不输入值的布局字段类型（表单设计器的 field_type）
 */
public enum FieldTypeNonInput {
	GRID("grid"),
	TABS("tabs"),
	STEPS("steps"),
	COLLAPSE("collapse"),
	FIELDSET("fieldset"),
	CARD("card");

	private final String key;

	FieldTypeNonInput(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
