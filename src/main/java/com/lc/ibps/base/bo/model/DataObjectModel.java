/*
 * Holds one business data instance as JSON text, together with its definition and request context,
 * and offers path-based reads and writes over that text. A key is either a dotted key whose first
 * segment stands for the definition code or a raw JsonPath, and it is turned into JsonPath and
 * evaluated with Jackson. Objects and arrays are read out as json-lib types, and written values
 * pass through json-lib before Jackson parses them back. Every access reparses data and every
 * write replaces it, so call setBoDef before setData if the code wrapper is to be stripped.
 */
package com.lc.ibps.base.bo.model;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.InvalidJsonException;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;
import com.jayway.jsonpath.spi.json.JacksonJsonProvider;
import com.jayway.jsonpath.spi.mapper.JacksonMappingProvider;
import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

/**
 * 业务数据对象模型：数据为根定义属性在顶层的JSON对象，子数据在子对象编码下
 */
public class DataObjectModel {

	/**
	 * Floats are parsed as BigDecimal, so a value like 12.50 keeps its exact decimal digits
	 * through get and set.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper().enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);
	// Missing paths read as null and writes to missing parents are skipped, never thrown.
	private static final Configuration CONF = Configuration.builder().jsonProvider(new JacksonJsonProvider(MAPPER))
			.mappingProvider(new JacksonMappingProvider(MAPPER)).options(Option.SUPPRESS_EXCEPTIONS, Option.DEFAULT_PATH_LEAF_TO_NULL).build();

	private String id;
	private String defId;
	private BoDefPo boDef;
	private Date createTime;
	/**
	 * JSON text of the root object. No parsed copy is kept, so get always reparses it and each
	 * write replaces it with freshly serialized text.
	 */
	private String data;
	private int version;
	private int pageVersion;
	private String formOptions;
	private String saveType;
	private String attrName;
	private String tenantId;
	private String curUserId;
	private String optIp;
	private String dataStatus;

	/**
	 * 按路径取值，对象和数组返回json-lib的JSONObject/JSONArray
	 * @param key code.attr.sub... 或以$开头的JsonPath
	 */
	public Object get(String key) {
		// Blank data returns null at once, without parsing.
		if (StringUtils.isBlank(data)) {
			return null;
		}
		// For example, with data {"items":[{"x":1}]}, the key "order.items" becomes $['items'] and
		// returns a JSONArray, while "order.name" returns null.
		Object val = JsonPath.using(CONF).parse(data).read(toPath(key));
		// Maps and lists are copied into json-lib objects, so edits to the returned value do not
		// reach data; write changes back with set.
		if (val instanceof Map) {
			return JSONObject.fromObject(val);
		}
		if (val instanceof List) {
			return JSONArray.fromObject(val);
		}
		return val;
	}

	public String getString(String key) {
		Object val = get(key);
		return val == null ? null : val.toString();
	}

	/**
	 * 按路径设值，经json-lib转换，JSON文本变为结构
	 */
	public void set(String key, Object value) {
		// Wrapping the value under "v" lets json-lib serialize any kind of value, scalars
		// included, before Jackson parses it back. A String holding {"a":1} is therefore stored as
		// an object, not as a quoted string.
		String json = new JSONObject().element("v", value).toString();
		put(key, ((Map<?, ?>) CONF.jsonProvider().parse(json)).get("v"));
	}

	public void setDataObjects(String key, List<DataObjectModel> items) {
		// Each item's data becomes one map, in item order, and an item with blank data contributes
		// an empty object; the resulting list replaces whatever was stored at the key.
		List<Object> rows = new ArrayList<Object>();
		for (DataObjectModel item : items) {
			rows.add(toMap(item.getData()));
		}
		put(key, rows);
	}

	/**
	 * 返回 {定义编码: 数据Map}，值为可修改的Map/List
	 */
	public Map<String, Object> instData2Map() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Needs boDef to be set, because its code is the key. The map is parsed afresh on each
		// call, so changes to it do not reach data.
		map.put(boDef.getCode(), toMap(data));
		return map;
	}

	/**
	 * 根据路径获取子对象定义
	 */
	public BoDefPo getSubBoDefByPath(String path) {
		// A "$." path loses only that prefix, and any other path loses its first segment. Both
		// "$.items.detail" and "order.items.detail" therefore walk to items and then to detail.
		String[] segs = path.startsWith("$.") ? path.substring(2).split("\\.") : StringUtils.substringAfter(path, ".").split("\\.");
		BoDefPo def = null, cur = boDef;
		for (String seg : segs) {
			// A path without a dot, such as "order" or "$", yields a single empty segment, so it
			// returns null rather than the root definition.
			if (cur == null || seg.isEmpty()) {
				return null;
			}
			// def is reset for each segment, so a miss at any level leaves cur null and the result
			// ends up null.
			def = null;
			for (BoDefPo sub : cur.getSubDefList()) {
				if (seg.equals(sub.getCode())) {
					def = sub;
					break;
				}
			}
			cur = def;
		}
		return def;
	}

	public String getDataType() {
		// The default "json" is the prefix that BoModelAdapterFactory turns into the
		// jsonBoModelAdapter bean name.
		if (boDef == null || StringUtils.isEmpty(boDef.getDataFormat())) {
			return DataFormat.JSON.value();
		}
		return boDef.getDataFormat();
	}

	/**
	 * 表单配置中有字典或选择器控件时需转换控件数据
	 */
	public boolean isControlTransferEnabled() {
		if (StringUtils.isBlank(formOptions) || StringUtils.isBlank(data)) {
			return false;
		}
		// Only entries directly in the top-level fields array are read. When formOptions has no
		// fields, the result is false whether the read yields null or an empty list.
		List<Object> types = JsonPath.using(CONF).parse(formOptions).read("$.fields[*].field_type");
		return types != null && (types.contains(FieldType.DICTIONARY.key()) || types.contains(FieldType.SELECTOR.key()));
	}

	private void put(String key, Object value) {
		String path = toPath(key);
		// A key made of the code alone, such as "order", maps to "$" and replaces the whole of
		// data with the value's JSON.
		if ("$".equals(path)) {
			data = CONF.jsonProvider().toJson(value);
			return;
		}
		// Blank data starts from an empty object, so the first write to a top-level property has a
		// parent to land in.
		DocumentContext ctx = JsonPath.using(CONF).parse(StringUtils.isBlank(data) ? "{}" : data);
		data = ctx.set(path, value).jsonString();
	}

	// The first segment of a dotted key is the definition code and stands for the root.
	private String toPath(String key) {
		// Keys that start with $ pass through unchanged, which allows indexes such as
		// $.items[0].name.
		if (key.startsWith("$")) {
			return key;
		}
		String[] segs = key.split("\\.");
		StringBuilder path = new StringBuilder("$");
		// The loop starts at 1 because segment 0 is never checked against the code:
		// "order.items.name" becomes $['items']['name'].
		for (int i = 1; i < segs.length; i++) {
			path.append("['").append(segs[i]).append("']");
		}
		return path.toString();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> toMap(String json) {
		// Blank text gives a new, mutable empty map. Any other text must be a JSON object, because
		// the result is cast to Map.
		if (StringUtils.isBlank(json)) {
			return new LinkedHashMap<String, Object>();
		}
		return (Map<String, Object>) CONF.jsonProvider().parse(json);
	}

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

	public BoDefPo getBoDef() {
		return boDef;
	}

	public void setBoDef(BoDefPo boDef) {
		this.boDef = boDef;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getData() {
		return data;
	}

	/**
	 * 设置数据，{"<定义编码>": {...}} 形式的数据去掉外层
	 */
	@SuppressWarnings("unchecked")
	public void setData(String data) {
		// The substring test skips parsing when the code does not appear in quotes at all.
		// Unwrapping only happens if setBoDef ran first.
		if (boDef != null && StringUtils.isNotBlank(data) && data.contains("\"" + boDef.getCode() + "\"")) {
			try {
				Object parsed = CONF.jsonProvider().parse(data);
				// Only a single-key object whose value is itself an object is unwrapped. With code
				// order, {"order":{"a":1}} becomes {"a":1}, while {"order":{"a":1},"b":2} and
				// {"order":5} stay as given.
				if (parsed instanceof Map && ((Map<String, Object>) parsed).size() == 1
						&& ((Map<String, Object>) parsed).get(boDef.getCode()) instanceof Map) {
					data = CONF.jsonProvider().toJson(((Map<String, Object>) parsed).get(boDef.getCode()));
				}
			} catch (InvalidJsonException e) {
				// not JSON: kept as given
			}
		}
		this.data = data;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getPageVersion() {
		return pageVersion;
	}

	public void setPageVersion(int pageVersion) {
		this.pageVersion = pageVersion;
	}

	public String getFormOptions() {
		return formOptions;
	}

	public void setFormOptions(String formOptions) {
		this.formOptions = formOptions;
	}

	public String getSaveType() {
		return saveType;
	}

	public void setSaveType(String saveType) {
		this.saveType = saveType;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getCurUserId() {
		return curUserId;
	}

	public void setCurUserId(String curUserId) {
		this.curUserId = curUserId;
	}

	public String getOptIp() {
		return optIp;
	}

	public void setOptIp(String optIp) {
		this.optIp = optIp;
	}

	public String getDataStatus() {
		return dataStatus;
	}

	public void setDataStatus(String dataStatus) {
		this.dataStatus = dataStatus;
	}
}
