/*
 * Lists the input field types of the form designer with their field_type keys; DataObjectModel
 * looks for the DICTIONARY and SELECTOR keys in form options.
 */
package com.lc.ibps.api.bo.constants;

/**
 * 表单字段类型（表单设计器的 field_type）
 */
public enum FieldType {
	TEXT("text"),
	NUMBER("number"),
	CHECKBOX("checkbox"),
	DATE_PICKER("datePicker"),
	AUTO_NUMBER("autoNumber"),
	TABLE("table"),
	DICTIONARY("dictionary"),
	SELECTOR("selector");

	private final String key;

	FieldType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
