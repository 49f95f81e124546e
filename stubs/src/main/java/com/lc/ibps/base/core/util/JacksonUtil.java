// Stand-in for the framework's Jackson helper.
package com.lc.ibps.base.core.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JacksonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * Blank text gives an empty map; text that is not a JSON object throws.
	 */
	public static Map<String, Object> toMap(String json) {
		if (StringUtils.isBlank(json)) {
			return new LinkedHashMap<String, Object>();
		}
		try {
			return MAPPER.readValue(json, new TypeReference<Map<String, Object>>() {});
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * Throws on anything but a JSON array; never returns null.
	 */
	public static <T> List<T> getDTOList(String json, Class<T> clazz) {
		List<T> list;
		try {
			list = MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		if (list == null) {
			throw new IllegalArgumentException("Not a JSON array: " + json);
		}
		return list;
	}

	/**
	 * Blank text, null, {} and [] are empty.
	 */
	public static boolean isEmpty(String json) {
		if (StringUtils.isBlank(json)) {
			return true;
		}
		JsonNode node = readTree(json);
		return node != null && node.size() == 0 && (node.isContainerNode() || node.isNull());
	}

	public static boolean isNotEmpty(String json) {
		return !isEmpty(json);
	}

	public static boolean isJsonObject(String json) {
		JsonNode node = readTree(json);
		return node != null && node.isObject();
	}

	public static void assert0(String json, String message) {
		if (!isJsonObject(json)) {
			throw new IllegalArgumentException(message);
		}
	}

	private static JsonNode readTree(String json) {
		if (json == null) {
			return null;
		}
		try {
			return MAPPER.readTree(json);
		} catch (JsonProcessingException e) {
			return null;
		}
	}
}
