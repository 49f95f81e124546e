package com.lc.ibps.base.bo.bodefiep;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * <p>
 * Java content interface content factory 类.
 * 
 * <p>
 * 下面的表格显示在此类中包含的模式定义程序内容。
 * 
 * <ul>
 * <li>元素默认内容接口：
 * {@link Bodefs }
 * {@link Bodefrel }
 * {@link Attribute }
 * {@link Bodefentity }
 * 
 * </ul>
 * 
 * <p>
 * 此类提供编程内容对象所需的方法签名。
 * 
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Every element declared here uses this namespace, so a document whose root element lies in
	 * another namespace will not match the bodefs declaration.
	 */
	private final static QName _Bodefs_QNAME = new QName("http://www.bpmhome.cn/ibps-bo-def", "bodefs");

	/**
	 * 创建具有默认内容接口的新ObjectFactory。
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * 创建类 {@link Bodefs } 的新实例。
	 * 
	 */
	public Bodefs createBodefs() {
		return new Bodefs();
	}

	/**
	 * 创建类 {@link Bodefrel } 的新实例。
	 * 
	 */
	public Bodefrel createBodefrel() {
		return new Bodefrel();
	}

	/**
	 * 创建类 {@link Attribute } 的新实例。
	 * 
	 */
	public Attribute createAttribute() {
		return new Attribute();
	}

	/**
	 * 创建类 {@link Bodefentity } 的新实例。
	 * 
	 */
	public Bodefentity createBodefentity() {
		return new Bodefentity();
	}

	/**
	 * 创建 {@link JAXBElement }{@code <}{@link Bodefs }{@code >} 类的新实例。
	 * 
	 * @param value
	 *            Java 实例表示
	 * @return JAXBElement 的实例 {@link Bodefs }{@code >}
	 */
	@XmlElementDecl(namespace = "http://www.bpmhome.cn/ibps-bo-def", name = "bodefs")
	public JAXBElement<Bodefs> createBodefs(Bodefs value) {
		// The scope is null, so the element is declared as global and can serve as the document
		// root.
		return new JAXBElement<Bodefs>(_Bodefs_QNAME, Bodefs.class, null, value);
	}

}
