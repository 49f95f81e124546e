/*
 * Loads JSON data into a DataObjectModel in one of two modes. With null input it seeds the model
 * from the attribute default values. Otherwise it merges the input's top-level keys over the
 * model's current data. Both paths read into insertion-ordered maps through one shared Jackson
 * mapper and write the result back through model.setData.
 */
package com.lc.ibps.base.bo.adapter.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.bo.adapter.BoModelAdapter;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;

import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.json.JSON;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * JSON数据对象模型适配器
 */
@Component("jsonBoModelAdapter")
public class JsonBoModelAdapter implements BoModelAdapter {

	/**
	 * Floats are read as BigDecimal, so decimal values keep their exact digits through the
	 * read-merge-write cycle.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper().enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);

	@SuppressWarnings("unchecked")
	@Override
	public void loadData(Object data, DataObjectModel model) {
		BoDefPo boDef = model.getBoDef();
		if (data == null) {
			// 初始化：定义中有默认值的属性取默认值
			if (StringUtils.isNotBlank(model.getData())) {
				// Data that is already loaded is never overwritten by initialization.
				return;
			}
			Map<String, Object> init = new LinkedHashMap<String, Object>();
			if (boDef != null) {
				for (BoAttributePo attr : boDef.getAttrList()) {
					// Only non-empty defaults are seeded, so a model with no definition or no
					// defaults ends up holding the empty object {}.
					if (StringUtils.isNotEmpty(attr.getDefValue())) {
						init.put(attr.getCode(), attr.getDefValue());
					}
				}
			}
			model.setData(toJson(init));
			return;
		}
		// 合并：属性在顶层，子数据在子对象编码下
		Map<String, Object> in = toMap(data);
		// A single-key wrapper is unwrapped: {"order":{"a":1}} for definition code order merges as
		// {"a":1}.
		if (boDef != null && in.size() == 1 && in.get(boDef.getCode()) instanceof Map) {
			in = (Map<String, Object>) in.get(boDef.getCode());
		}
		Map<String, Object> cur = StringUtils.isBlank(model.getData()) ? new LinkedHashMap<String, Object>() : toMap(model.getData());
		// The merge is shallow: each incoming key replaces the whole current value under that key,
		// child data lists included.
		cur.putAll(in);
		model.setData(toJson(cur));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> toMap(Object data) {
		try {
			// Strings and json-lib JSON are parsed as text, and any other object, such as a Map,
			// is converted directly. Non-object JSON such as an array fails either way and
			// surfaces as BoBaseException.
			if (data instanceof String || data instanceof JSON) {
				return MAPPER.readValue(data.toString(), LinkedHashMap.class);
			}
			return MAPPER.convertValue(data, LinkedHashMap.class);
		} catch (JsonProcessingException | IllegalArgumentException e) {
			throw new BoBaseException("数据格式不正确:" + e.getMessage(), e);
		}
	}

	private String toJson(Map<String, Object> map) {
		try {
			return MAPPER.writeValueAsString(map);
		} catch (JsonProcessingException e) {
			throw new BoBaseException(e.getMessage(), e);
		}
	}
}
