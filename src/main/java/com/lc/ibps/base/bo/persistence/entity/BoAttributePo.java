/*
 * Describes one attribute of a business object definition, linked to it by defId.
 * BoTableRepositoryImpl.convertColumn turns each one into a table column: fieldName becomes the
 * column name, code the attribute code, dataType the column type, and attrLength and precision the
 * lengths.
 */
package com.lc.ibps.base.bo.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.PO;

/**
 * 业务对象属性
 */
public class BoAttributePo implements PO<String> {

	private static final long serialVersionUID = 1L;

	protected String id;
	protected String defId;
	/**
	 * Compared with the definition's pk and fk codes to flag key columns, and matched by
	 * BoDefPo.getAttr and, through the column's attribute code, by findColumn.
	 */
	protected String code;
	protected String fieldName;
	protected String name;
	protected String desc;
	protected String defValue;
	protected String type;
	protected String dataType;
	protected String format;
	/**
	 * Defaults to "Y"; convertColumn copies it to the column only when non-empty, so null or empty
	 * leaves the column's own value.
	 */
	protected String isNull = "Y";
	/**
	 * Character length for "varchar" and integer length for "number"; a null becomes 0 when
	 * converted.
	 */
	protected Integer attrLength;
	/**
	 * Used as the decimal length only when dataType is "number".
	 */
	protected Integer precision;
	protected Integer sn;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDefId() {
		return defId;
	}

	public void setDefId(String defId) {
		this.defId = defId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDefValue() {
		return defValue;
	}

	public void setDefValue(String defValue) {
		this.defValue = defValue;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getIsNull() {
		return isNull;
	}

	public void setIsNull(String isNull) {
		this.isNull = isNull;
	}

	public Integer getAttrLength() {
		return attrLength;
	}

	public void setAttrLength(Integer attrLength) {
		this.attrLength = attrLength;
	}

	public Integer getPrecision() {
		return precision;
	}

	public void setPrecision(Integer precision) {
		this.precision = precision;
	}

	public Integer getSn() {
		return sn;
	}

	public void setSn(Integer sn) {
		this.sn = sn;
	}
}
