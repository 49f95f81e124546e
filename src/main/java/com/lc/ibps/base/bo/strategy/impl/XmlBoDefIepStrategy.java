/*
 * Converts business object definitions, with their attributes and relations, to and from XML
 * through JAXB classes under the bodefs root. parse unmarshals the text, maps each Bodefentity and
 * its Attribute children onto BoDefPo and BoAttributePo, and copies each Bodefrel onto a
 * BoDefRelPo. export runs the same field mapping in reverse and marshals the result. Both
 * directions share one lazily created JAXBContext. Neither direction carries ids, status, state,
 * version or timestamps, so parse stamps the definitions it reads afresh.
 */
package com.lc.ibps.base.bo.strategy.impl;

import com.lc.ibps.api.bo.constants.BoState;
import com.lc.ibps.base.bo.bodefiep.Attribute;
import com.lc.ibps.base.bo.bodefiep.Bodefentity;
import com.lc.ibps.base.bo.bodefiep.Bodefrel;
import com.lc.ibps.base.bo.bodefiep.Bodefs;
import com.lc.ibps.base.bo.bodefiep.ObjectFactory;
import com.lc.ibps.base.bo.constants.BoStatus;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefRelPo;
import com.lc.ibps.base.bo.persistence.vo.BoDefImpExpVo;
import com.lc.ibps.base.bo.strategy.BoDefIepStrategy;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.bind.Marshaller;

import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：xml格式的业务对象定义导入导出策略（根元素bodefs，关系路径为定义编码）
 * </pre>
 */
@Service("xmlBoDefIepStrategy")
public class XmlBoDefIepStrategy implements BoDefIepStrategy {

	/**
	 * Builds the element objects used by export, including the JAXBElement wrapper for the root.
	 */
	private final ObjectFactory factory = new ObjectFactory();
	private JAXBContext context;

	/**
	 * Created from the ObjectFactory on the first call of parse or export and kept for later
	 * calls, because building a JAXBContext is costly.
	 */
	private JAXBContext context() throws JAXBException {
		if (context == null) {
			context = JAXBContext.newInstance(ObjectFactory.class);
		}
		return context;
	}

	@Override
	public BoDefImpExpVo parse(String xml) {
		Bodefs bodefs;
		try {
			// The root may come as the declared element or as a bare Bodefs.
			bodefs = (Bodefs) JAXBIntrospector.getValue(context().createUnmarshaller().unmarshal(new StringReader(xml)));
		} catch (JAXBException e) {
			// Any unmarshalling failure, such as malformed XML, surfaces as BoBaseException with
			// the JAXB message appended.
			throw new BoBaseException("业务对象定义XML解析失败！" + e.getMessage(), e);
		}
		List<BoDefPo> defs = new ArrayList<BoDefPo>();
		// Definitions keep the order in which they appear in the document.
		for (Bodefentity entity : bodefs.getBodefentity()) {
			defs.add(toBoDef(entity));
		}
		List<BoDefRelPo> rels = new ArrayList<BoDefRelPo>();
		// The path string is copied unchanged, so no code-to-id lookup happens here.
		for (Bodefrel bodefrel : bodefs.getBodefrel()) {
			BoDefRelPo rel = new BoDefRelPo();
			rel.setPath(bodefrel.getPath());
			rel.setFk(bodefrel.getFk());
			rel.setFromAttr(bodefrel.getFromAttr());
			rel.setRelation(bodefrel.getRelation());
			rels.add(rel);
		}
		BoDefImpExpVo vo = new BoDefImpExpVo();
		vo.setBoDefList(defs);
		vo.setBoDefRelList(rels);
		return vo;
	}

	private BoDefPo toBoDef(Bodefentity entity) {
		BoDefPo po = new BoDefPo();
		po.setCode(entity.getCode());
		po.setTblName(entity.getTblName());
		po.setName(entity.getName());
		po.setDataFormat(entity.getDataformat());
		po.setBoType(entity.getBoType());
		po.setIsCreateTable(entity.getIsCreateTable());
		po.setPk(entity.getPk());
		po.setTypeId(entity.getTypeId());
		po.setDsAlias(entity.getDsAlias());
		po.setDesc(entity.getDesc());
		po.setOptions(entity.getOptions());
		// Status, state and creation time are not read from the XML: every parsed definition
		// starts as ACTIVED and EXIST with the current time, whatever the exporting system held.
		po.setStatus(BoStatus.ACTIVED.value());
		po.setState(BoState.EXIST.getValue());
		po.setCreateTime(new Date());
		List<BoAttributePo> attrs = new ArrayList<BoAttributePo>();
		// Attribute elements map one to one and in order. The XML names datatype, defaultvalue,
		// isnull and length correspond to dataType, defValue, isNull and attrLength.
		for (Attribute attribute : entity.getAttribute()) {
			BoAttributePo attr = new BoAttributePo();
			attr.setCode(attribute.getCode());
			attr.setFieldName(attribute.getFieldName());
			attr.setName(attribute.getName());
			attr.setDesc(attribute.getDesc());
			attr.setType(attribute.getType());
			attr.setDataType(attribute.getDatatype());
			attr.setDefValue(attribute.getDefaultvalue());
			attr.setIsNull(attribute.getIsnull());
			attr.setFormat(attribute.getFormat());
			attr.setAttrLength(attribute.getLength());
			attr.setPrecision(attribute.getPrecision());
			attr.setSn(attribute.getSn());
			attrs.add(attr);
		}
		po.setAttrList(attrs);
		return po;
	}

	@Override
	public String export(BoDefImpExpVo vo) {
		Bodefs bodefs = factory.createBodefs();
		// Both lists of the value object must be non-null, since each is iterated directly.
		for (BoDefPo po : vo.getBoDefList()) {
			bodefs.getBodefentity().add(toEntity(po));
		}
		for (BoDefRelPo rel : vo.getBoDefRelList()) {
			Bodefrel bodefrel = factory.createBodefrel();
			bodefrel.setPath(rel.getPath());
			bodefrel.setFk(rel.getFk());
			bodefrel.setFromAttr(rel.getFromAttr());
			bodefrel.setRelation(rel.getRelation());
			bodefs.getBodefrel().add(bodefrel);
		}
		StringWriter writer = new StringWriter();
		try {
			Marshaller marshaller = context().createMarshaller();
			// Output is indented. JAXB_ENCODING only sets the encoding named in the XML
			// declaration, because a StringWriter holds characters, not bytes.
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			// factory.createBodefs wraps the object so it is written under its declared root
			// element, which is the form parse reads back.
			marshaller.marshal(factory.createBodefs(bodefs), writer);
		} catch (JAXBException e) {
			throw new BoBaseException("业务对象定义XML生成失败！" + e.getMessage(), e);
		}
		return writer.toString();
	}

	/**
	 * Mirrors toBoDef without the stamped fields, and writes no ids or version. The definition's
	 * attribute list must be non-null.
	 */
	private Bodefentity toEntity(BoDefPo po) {
		Bodefentity entity = factory.createBodefentity();
		entity.setCode(po.getCode());
		entity.setTblName(po.getTblName());
		entity.setName(po.getName());
		entity.setDataformat(po.getDataFormat());
		entity.setBoType(po.getBoType());
		entity.setIsCreateTable(po.getIsCreateTable());
		entity.setPk(po.getPk());
		entity.setTypeId(po.getTypeId());
		entity.setDsAlias(po.getDsAlias());
		entity.setDesc(po.getDesc());
		entity.setOptions(po.getOptions());
		for (BoAttributePo attr : po.getAttrList()) {
			Attribute attribute = factory.createAttribute();
			attribute.setCode(attr.getCode());
			attribute.setFieldName(attr.getFieldName());
			attribute.setName(attr.getName());
			attribute.setDesc(attr.getDesc());
			attribute.setType(attr.getType());
			attribute.setDatatype(attr.getDataType());
			attribute.setDefaultvalue(attr.getDefValue());
			attribute.setIsnull(attr.getIsNull());
			attribute.setFormat(attr.getFormat());
			attribute.setLength(attr.getAttrLength());
			attribute.setPrecision(attr.getPrecision());
			attribute.setSn(attr.getSn());
			entity.getAttribute().add(attribute);
		}
		return entity;
	}
}
