/*
 * JAXB root element of the business object definition import/export file, holding the entity list
 * and the relation list in that element order.
 */
package com.lc.ibps.base.bo.bodefiep;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <pre> 
 * 描述：bodefs（导入导出文件的根元素）的java类
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bodefs", propOrder = { "bodefentity", "bodefrel" })
@XmlRootElement(name = "bodefs", namespace = "http://www.bpmhome.cn/ibps-bo-def")
public class Bodefs {

	// This field stays null until first read. JAXB fills it through field access, and callers add
	// items through the getter's live list, since the class has no setters.
	protected List<Bodefentity> bodefentity;
	protected List<Bodefrel> bodefrel;

	/**
	 * 返回活动列表（不是副本），没有时创建空列表。
	 */
	public List<Bodefentity> getBodefentity() {
		if (bodefentity == null) {
			bodefentity = new ArrayList<Bodefentity>();
		}
		return this.bodefentity;
	}

	/**
	 * 返回活动列表（不是副本），没有时创建空列表。
	 */
	public List<Bodefrel> getBodefrel() {
		if (bodefrel == null) {
			bodefrel = new ArrayList<Bodefrel>();
		}
		return this.bodefrel;
	}

}
