// Stand-in for the framework's json-lib helper.
package com.lc.ibps.base.core.util.json;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.time.DateFormatUtil;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

public class JsonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	static {
		// Dates are written in DateFormatUtil's default pattern, so DateFormatUtil.parse reads them back.
		MAPPER.setDateFormat(new SimpleDateFormat(DateFormatUtil.DEFAULT_PATTERN));
		MAPPER.setTimeZone(TimeZone.getDefault());
		SimpleModule module = new SimpleModule();
		module.addSerializer(JSONNull.class, new JsonSerializer<JSONNull>() {
			@Override
			public void serialize(JSONNull value, JsonGenerator gen, SerializerProvider sp) throws IOException {
				gen.writeNull();
			}
		});
		module.addSerializer(LocalDateTime.class, new JsonSerializer<LocalDateTime>() {
			@Override
			public void serialize(LocalDateTime value, JsonGenerator gen, SerializerProvider sp) throws IOException {
				gen.writeString(value.format(DateTimeFormatter.ofPattern(DateFormatUtil.DEFAULT_PATTERN)));
			}
		});
		module.addSerializer(LocalDate.class, new JsonSerializer<LocalDate>() {
			@Override
			public void serialize(LocalDate value, JsonGenerator gen, SerializerProvider sp) throws IOException {
				gen.writeString(value.toString());
			}
		});
		MAPPER.registerModule(module);
	}

	/**
	 * The value as text; "" when the object is null or the key is missing or JSON null.
	 */
	public static String getString(JSONObject json, String key) {
		return getString(json, key, "");
	}

	/**
	 * The default also stands for a value that is "" or JSON null.
	 */
	public static String getString(JSONObject json, String key, String defaultValue) {
		Object value = opt(json, key);
		if (value == null || value instanceof JSONNull || "".equals(value)) {
			return defaultValue;
		}
		return value.toString();
	}

	public static int getInt(JSONObject json, String key) {
		return opt(json, key) == null ? 0 : json.optInt(key);
	}

	public static boolean getBoolean(JSONObject json, String key) {
		return opt(json, key) != null && json.optBoolean(key);
	}

	/**
	 * Never null: an empty array when the key is missing or holds no array.
	 */
	public static JSONArray getJSONArray(JSONObject json, String key) {
		Object value = opt(json, key);
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		}
		if (value instanceof String && isJsonArray((String) value)) {
			return JSONArray.fromObject(value);
		}
		return new JSONArray();
	}

	public static JSONObject getJSONobject(JSONObject json, String key) {
		Object value = opt(json, key);
		return value instanceof JSONObject ? (JSONObject) value : null;
	}

	public static boolean isEmpty(Object obj) {
		return BeanUtils.isEmpty(obj);
	}

	public static boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}

	public static boolean isJsonArray(String str) {
		if (str == null) {
			return false;
		}
		try {
			return MAPPER.readTree(str).isArray();
		} catch (JsonProcessingException e) {
			return false;
		}
	}

	public static String getJSONString(Object obj) {
		try {
			return MAPPER.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	private static Object opt(JSONObject json, String key) {
		if (json == null || json.isNullObject()) {
			return null;
		}
		return json.opt(key);
	}
}
