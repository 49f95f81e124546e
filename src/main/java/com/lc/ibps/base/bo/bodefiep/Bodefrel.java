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
 *       &lt;attribute name="path" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="fk" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="fromAttr" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="relation" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bodefrel")
public class Bodefrel {

	/**
	 * All four attributes are marked required, but JAXB checks this only when a schema is
	 * attached; without one, a missing attribute leaves its field null.
	 */
	@XmlAttribute(name = "path", required = true)
	protected String path;
	@XmlAttribute(name = "fk", required = true)
	protected String fk;
	@XmlAttribute(name = "fromAttr", required = true)
	protected String fromAttr;
	@XmlAttribute(name = "relation", required = true)
	protected String relation;

	/**
	 * 获取path属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPath() {
		return path;
	}

	/**
	 * 设置path属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPath(String value) {
		this.path = value;
	}

	/**
	 * 获取fk属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFk() {
		return fk;
	}

	/**
	 * 设置fk属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFk(String value) {
		this.fk = value;
	}

	/**
	 * 获取fromAttr属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFromAttr() {
		return fromAttr;
	}

	/**
	 * 设置fromAttr属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFromAttr(String value) {
		this.fromAttr = value;
	}

	/**
	 * 获取relation属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRelation() {
		return relation;
	}

	/**
	 * 设置relation属性的值。
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRelation(String value) {
		this.relation = value;
	}

}
