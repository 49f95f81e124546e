package com.lc.ibps.base.bo.bodefiep;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java 类 anonymous complex type 的介绍。
 * 
 * <p>
 * 以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="code" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="fieldName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="desc" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="datatype" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="defaultvalue" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="isrequire" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="isnull" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="format" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="length" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="precision" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="sn" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attribute")
public class Attribute {

	/**
	 * With FIELD access, JAXB binds these annotated fields directly and never calls the getters or
	 * setters, so the null fallback in isIsrequire does not apply during marshalling.
	 */
	@XmlAttribute(name = "code", required = true)
	protected String code;
	/**
	 * Required attributes are checked against the schema only; plain JAXB unmarshalling without a
	 * schema leaves a missing value as null.
	 */
	@XmlAttribute(name = "fieldName", required = true )
	protected String fieldName;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "desc")
	protected String desc;
	@XmlAttribute(name = "type", required = true)
	protected String type;
	@XmlAttribute(name = "datatype", required = true)
	protected String datatype;
	@XmlAttribute(name = "defaultvalue")
	protected String defaultvalue;
	/**
	 * Kept as a Boolean object so that an absent isrequire attribute stays null and is left out on
	 * marshalling, rather than being written as false.
	 */
	@XmlAttribute(name = "isrequire")
	protected Boolean isrequire;
	/**
	 * Unlike isrequire, this flag is kept as raw attribute text and is not parsed into a boolean.
	 */
	@XmlAttribute(name = "isnull")
	protected String isnull;
	@XmlAttribute(name = "format")
	protected String format;
	/**
	 * length, precision and sn are Integer objects, so each getter returns null when the attribute
	 * was absent; callers that unbox them must check for null first.
	 */
	@XmlAttribute(name = "length")
	protected Integer length;
	@XmlAttribute(name = "precision")
	protected Integer precision;
	@XmlAttribute(name = "sn")
	protected Integer sn;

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
	 * 获取fieldName属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFieldName() {
		return fieldName;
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

	/**
	 * 获取type属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getType() {
		return type;
	}

	/**
	 * 设置type属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setType(String value) {
		this.type = value;
	}

	/**
	 * 获取datatype属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDatatype() {
		return datatype;
	}

	/**
	 * 设置datatype属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDatatype(String value) {
		this.datatype = value;
	}

	/**
	 * 获取defaultvalue属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDefaultvalue() {
		return defaultvalue;
	}

	/**
	 * 设置defaultvalue属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDefaultvalue(String value) {
		this.defaultvalue = value;
	}

	/**
	 * 获取isrequire属性的值，未设置时为false。
	 * 
	 */
	public boolean isIsrequire() {
		// An absent attribute counts as not required, so callers never unbox a null here.
		if(isrequire == null) return false;
		return isrequire;
	}

	/**
	 * 设置isrequire属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIsrequire(Boolean value) {
		this.isrequire = value;
	}

	/**
	 * 获取isnull属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIsnull() {
		return isnull;
	}

	/**
	 * 设置isnull属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIsnull(String value) {
		this.isnull = value;
	}

	/**
	 * 获取format属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * 设置format属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFormat(String value) {
		this.format = value;
	}

	/**
	 * 获取length属性的值。
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getLength() {
		return length;
	}

	/**
	 * 设置length属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setLength(Integer value) {
		this.length = value;
	}

	/**
	 * 获取precision属性的值。
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getPrecision() {
		return precision;
	}

	/**
	 * 设置precision属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setPrecision(Integer value) {
		this.precision = value;
	}

	/**
	 * 获取sn属性的值。
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getSn() {
		return sn;
	}

	/**
	 * 设置sn属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setSn(Integer value) {
		this.sn = value;
	}

	/**
	 * This setter sits apart from its getter, but it behaves like the other setters and assigns
	 * the value as given.
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

}
