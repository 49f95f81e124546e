package com.lc.ibps.base.bo.bodefiep;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <pre> 
 * 描述：bodefentity 的java类
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bodefentity", propOrder = { "attribute", "options" })
public class Bodefentity {

	// The element is named attribute after the field and holds one child per Attribute; propOrder
	// fixes the children to come before options when marshalled.
	@XmlElement(required = true)
	protected List<Attribute> attribute;
	// With no annotation, FIELD access maps this as a child element named options, not as an XML
	// attribute.
	protected String options;
	@XmlAttribute(name = "code", required = true)
	protected String code;
	@XmlAttribute(name = "tblName")
	protected String tblName;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "dataformat", required = true)
	protected String dataformat;
	@XmlAttribute(name = "boType", required = true)
	protected String boType;
	// The flag is held as the raw attribute string rather than a parsed boolean, so callers
	// compare text.
	@XmlAttribute(name = "isCreateTable", required = true)
	protected String isCreateTable;
	@XmlAttribute(name = "pk", required = true)
	protected String pk;
	@XmlAttribute(name = "typeId")
	protected String typeId;
	@XmlAttribute(name = "dsAlias")
	protected String dsAlias;
	@XmlAttribute(name = "desc")
	protected String desc;

	/**
	 * Gets the value of the attribute property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 * the attribute property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAttribute().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Attribute }
	 * 
	 * 
	 */
	public List<Attribute> getAttribute() {
		// The list is created on first access, so this getter never returns null even when the
		// document had no attribute children. It also means that calling the getter before
		// marshalling writes an empty list.
		if (attribute == null) {
			attribute = new ArrayList<Attribute>();
		}
		// This is the live list itself, not a copy, and there is no setter. Callers add to it or
		// clear it directly.
		return this.attribute;
	}

	/**
	 * 获取options属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOptions() {
		return options;
	}

	/**
	 * 设置options属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setOptions(String value) {
		this.options = value;
	}

	/**
	 * 获取code属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCode() {
		return code;
	}

	/**
	 * 设置code属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCode(String value) {
		this.code = value;
	}

	/**
	 * 获取tblName属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTblName() {
		return tblName;
	}

	/**
	 * 设置tblName属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTblName(String value) {
		this.tblName = value;
	}

	/**
	 * 获取name属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置name属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * 获取dataformat属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDataformat() {
		return dataformat;
	}

	/**
	 * 设置dataformat属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDataformat(String value) {
		this.dataformat = value;
	}

	/**
	 * 获取boType属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBoType() {
		return boType;
	}

	/**
	 * 设置boType属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBoType(String value) {
		this.boType = value;
	}

	/**
	 * 获取isCreateTable属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIsCreateTable() {
		return isCreateTable;
	}

	/**
	 * 设置isCreateTable属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIsCreateTable(String value) {
		this.isCreateTable = value;
	}

	/**
	 * 获取pk属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPk() {
		return pk;
	}

	/**
	 * 设置pk属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPk(String value) {
		this.pk = value;
	}

	/**
	 * 获取typeId属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTypeId() {
		return typeId;
	}

	/**
	 * 设置typeId属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTypeId(String value) {
		this.typeId = value;
	}

	/**
	 * 获取dsAlias属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDsAlias() {
		return dsAlias;
	}

	/**
	 * 设置dsAlias属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDsAlias(String value) {
		this.dsAlias = value;
	}

	/**
	 * 获取desc属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * 设置desc属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDesc(String value) {
		this.desc = value;
	}

}
