/*
 * Converts the stored codes in form and data-template field values into readable labels and writes
 * each label next to its value under the field name plus "Label". The field settings are scanned
 * first: display_columns for a data template, or the fields of a form's options JSON. Dictionary
 * fields and selector fields go into two maps keyed by field name, and each entry holds the field
 * options and, later, the raw values. The parse methods fill those maps and build one deduplicated
 * request list. The requestAndWrite methods then make one dictionary service call and one employee
 * service call, and read the stored values back to compose the labels. The ...ByMap methods handle
 * a list of row maps and key each value as "value:" plus the row index, while the other methods
 * handle a single JSON record under the key "value".
 */
package com.lc.ibps.base.bo.util;

import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.api.IDictionaryService;
import com.lc.ibps.common.vo.DictionaryTransferVo;
import com.lc.ibps.org.api.IPartyEmployeeService;
import com.lc.ibps.org.vo.IdKeyVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * 表单和数据模板控件优化处理
 * <pre>
 * 描述：dictionary转换
 * </pre>
 */
public class FormAndDataTemplateOptimizeUtil {

	private static Logger logger = LoggerFactory.getLogger(FormAndDataTemplateOptimizeUtil.class);

    // 获得字典数据 实例
    private static IDictionaryService dictionaryService;
    
    static{
    	// 构建服务
    	dictionaryService = AppUtil.getBean(IDictionaryService.class);
    }
    
    // 人员 实例
    private static IPartyEmployeeService partyEmployeeService;
    
    static{
    	// 构建服务
    	partyEmployeeService = AppUtil.getBean(IPartyEmployeeService.class);
    }
	
	/**
	 * Adds "<field>Label" entries to each row map in result, visiting rows in list order. The idx
	 * given to each row must match the index that the write methods count again when they walk
	 * result, because the stored values are keyed by it. A null or empty result returns before
	 * responseData is read and before any service is called.
	 */
	@SuppressWarnings("unchecked")
	public static void dataTemplateControlTransfer(List<?> result, JSONObject responseData) {
		if(BeanUtils.isEmpty(result)) {
			return;
		}
		// responseData is expected to carry display_columns, because size() is called on the
		// returned array directly.
		JSONArray formFieldsSettingJsonArray = JsonUtil.getJSONArray(responseData, "display_columns");
		logger.debug("formFieldsSettingJsonArray => {}", formFieldsSettingJsonArray);
		Map<String, Map<String, Object>> selectorFieldValueMap = new HashMap<String, Map<String, Object>>();
		Map<String, Map<String, Object>> dictionaryFieldValueMap = new HashMap<String, Map<String, Object>>();
		int size = formFieldsSettingJsonArray.size();
		for(int i = 0; i < size; i++) {
			JSONObject fieldJsonObject = formFieldsSettingJsonArray.getJSONObject(i);
			String name = JsonUtil.getString(fieldJsonObject, "name");
			String fieldType = JsonUtil.getString(fieldJsonObject, "field_type");
			JSONObject fieldOptionsJsonObject = JsonUtil.getJSONobject(fieldJsonObject, "field_options");
			// Only dictionary and selector columns are tracked, and a later column with the same
			// name replaces the earlier entry in its map. Each value map starts out with just the
			// field options under "options".
			if(FieldType.DICTIONARY.key().equals(fieldType)) {
				Map<String, Object> valueMap = new HashMap<String, Object>();
				valueMap.put("options", fieldOptionsJsonObject);
				dictionaryFieldValueMap.put(name, valueMap);
			}else if(FieldType.SELECTOR.key().equals(fieldType)) {
				Map<String, Object> valueMap = new HashMap<String, Object>();
				valueMap.put("options", fieldOptionsJsonObject);
				selectorFieldValueMap.put(name, valueMap);
			}
		}
		// 字典相关信息
		List<DictionaryTransferVo> dictionaryTransferVos = new ArrayList<DictionaryTransferVo>();
		// 人员id
		List<String> userIds = new ArrayList<String>();
		// Collects the selector entries returned for each row. These are entries of
		// selectorFieldValueMap itself, so their value maps also carry every row's "value:idx".
		Set<Map.Entry<String, Map<String, Object>>> selectorFieldValueMapEntry = new HashSet<Map.Entry<String, Map<String, Object>>>();
		int idx = 0;
		for(Object o : result) {
			Map<String, Object> data = (Map<String, Object>) o;
			// A null row stops the whole conversion with IllegalArgumentException before any
			// service call is made.
			Assert.notNull(data, "The data must not be null");
			logger.debug("data => {}", data);
			// Besides returning this row's request objects, the call records the row's raw value
			// for each dictionary field as "value:idx" inside dictionaryFieldValueMap.
			List<DictionaryTransferVo> dictionaryTransferVos0 = parseRequestDicLabelByMap(dictionaryFieldValueMap, data, idx);
			// 去重
			dictionaryTransferVos.removeAll(dictionaryTransferVos0);
			dictionaryTransferVos.addAll(dictionaryTransferVos0);
			Set<String> selectorFieldValueMapKeySet = selectorFieldValueMap.keySet();
			for(String key : selectorFieldValueMapKeySet) {
				// The raw selector value is stored for each row before parsing, because
				// parseRequestUserLabelByMap reads it back through the same "value:idx" key.
				selectorFieldValueMap.get(key).put("value:" + idx, data.get(key));
			}
			logger.debug("selectorFieldValueMap => {}", selectorFieldValueMap);
			List<String> userIds0 = new ArrayList<String>();
			Set<Map.Entry<String, Map<String, Object>>> selectorFieldValueMapEntry0 = parseRequestUserLabelByMap(selectorFieldValueMap, userIds0, idx);
			// The same merge is applied to user ids. For example, [u1] followed by a row giving
			// [u1,u2] becomes [u1,u2].
			userIds.removeAll(userIds0);
			userIds.addAll(userIds0);
			selectorFieldValueMapEntry.addAll(selectorFieldValueMapEntry0);
			idx++;
		}
		// Both lookups run only once, after every row has been parsed, and dictionary labels are
		// written before user labels.
		requestAndWriteDicLabelByMap(result, dictionaryTransferVos, dictionaryFieldValueMap);
		requestAndWriteUserLabelByStoreIdMap(result, userIds, selectorFieldValueMapEntry);
	}
	
	/**
	 * 解析所有字典项对应的 displayMode 和 displaySplit 和 dictionaryKey 和 value
	 * @param dictionaryFieldValueMap
	 * @param data
	 * @param idx
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static List<DictionaryTransferVo> parseRequestDicLabelByMap(Map<String, Map<String, Object>> dictionaryFieldValueMap,
			Map<String, Object> data, int idx){
		// Builds the request list for one row only; the caller merges these lists across rows.
		List<DictionaryTransferVo> dictionaryTransferVos = new ArrayList<DictionaryTransferVo>();
		Set<Map.Entry<String, Map<String, Object>>> dictionaryFieldValueMapEntry = dictionaryFieldValueMap.entrySet();
		for(Map.Entry<String, Map<String, Object>> entry : dictionaryFieldValueMapEntry) {
			JSONObject fieldOptionsJsonObject = (JSONObject) entry.getValue().get("options");
			String displayMode = JsonUtil.getString(fieldOptionsJsonObject, "display_mode");
			String displaySplit = JsonUtil.getString(fieldOptionsJsonObject, "split");
			String dictionaryKey = JsonUtil.getString(fieldOptionsJsonObject, "dictionary");
			// The cast requires the row value to be a String or null. A null or blank value adds
			// no request, but it is still stored as "value:idx" below.
			String value = (String) data.get(entry.getKey());
			logger.debug("displayMode={}, displaySplit={}, dictionaryKey={}, value={}", displayMode, displaySplit, dictionaryKey, value);
			entry.getValue().put("value:" + idx, value);
			// dictionaryKey, displayMode and displaySplit are overwritten on every row with the
			// same option values.
			entry.getValue().put("dictionaryKey", dictionaryKey);
			entry.getValue().put("displayMode", displayMode);
			entry.getValue().put("displaySplit", displaySplit);
			if(StringUtil.isNotBlank(value)) {
				// Multi-valued fields are comma-separated. For example, "1,3" yields two request
				// objects that share the field's display mode, split and dictionary key and differ
				// only in the code.
				String[] valueArray = value.split(",");
				for(String value0 : valueArray) {
					DictionaryTransferVo vo = new DictionaryTransferVo(displayMode, displaySplit, dictionaryKey, value0);
					// Removing before adding moves an equal object to the end instead of keeping
					// two copies of it.
					dictionaryTransferVos.remove(vo);// 重复项移除
					dictionaryTransferVos.add(vo);// 重复项替换
				}
			}
		}
		logger.debug("dictionaryFieldValueMap => {}", dictionaryFieldValueMap);
		return dictionaryTransferVos;
	}
	
	/**
	 * 请求并写入字典名称
	 * @param result
	 * @param dictionaryTransferVos
	 * @param dictionaryFieldValueMap
	 */
	@SuppressWarnings("unchecked")
	private static void requestAndWriteDicLabelByMap(List<?> result, List<DictionaryTransferVo> dictionaryTransferVos, Map<String, Map<String, Object>> dictionaryFieldValueMap) {
		// 获得字典数据
		APIResult<List<DictionaryTransferVo>> dictionaryResult = dictionaryService.transfer(dictionaryTransferVos);
		// A failed service result aborts with a BaseException that wraps its cause, so no row gets
		// a dictionary label.
		if(dictionaryResult.isFailed()) {
			throw new BaseException(dictionaryResult.getCause());
		}
		// An empty reply writes no labels at all. Otherwise every row with a non-blank value gets
		// a label, even if that label is empty.
		if(BeanUtils.isNotEmpty(dictionaryResult.getData())) {
			List<DictionaryTransferVo> vos = dictionaryResult.getData();
			Set<Map.Entry<String, Map<String, Object>>> dictionaryFieldValueMapEntry = dictionaryFieldValueMap.entrySet();
			for(Map.Entry<String, Map<String, Object>> entry : dictionaryFieldValueMapEntry) {
				String attr = entry.getKey();
				JSONObject fieldOptionsJsonObject = (JSONObject) entry.getValue().get("options");
				String displayMode = JsonUtil.getString(fieldOptionsJsonObject, "display_mode");
				String displaySplit = JsonUtil.getString(fieldOptionsJsonObject, "split");
				String dictionaryKey = JsonUtil.getString(fieldOptionsJsonObject, "dictionary");
				// idx is counted again for each field, in the same result order that was used when
				// the values were stored.
				int idx = 0;
				for(Object o : result) {
					Map<String, Object> data = (Map<String, Object>) o;
					// Reads the raw value that parseRequestDicLabelByMap stored for this row.
					String value = (String) entry.getValue().get("value:" + idx);
					logger.debug("displayMode={}, displaySplit={}, dictionaryKey={}, value={}", displayMode, displaySplit, dictionaryKey, value);
					if(StringUtil.isNotBlank(value)) {
						String[] valueArray = value.split(",");
						StringBuilder nameBuilder = new StringBuilder();
						for(String value0 : valueArray) {
							for(DictionaryTransferVo vo : vos) {
								// Each code is matched by building the same four-part object the
								// request used and comparing it with equals against every returned
								// object, so the reply is expected to echo those four parts. Names
								// are appended in code order; codes "1,3" resolving to "Red" and
								// "Blue" give "Red,Blue".
								if(vo.equals(new DictionaryTransferVo(displayMode, displaySplit, dictionaryKey, value0))) {
									nameBuilder.append(vo.getDictionaryName()).append(",");
								}
							}
						}
						// Drops the trailing comma. When nothing matched, the builder stays empty
						// and the label is "".
						if(nameBuilder.length() > 0) {
							nameBuilder.setLength(nameBuilder.length() - 1);
						}
						// put overwrites any "<field>Label" entry already present in the row map.
						data.put(attr + "Label", nameBuilder.toString());
					}
					idx++;
				}
			}
		}
	}
	
	/**
	 * 解析selector字段所有的用户字段的store和id
	 * @param selectorFieldValueMap
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static Set<Map.Entry<String, Map<String, Object>>> parseRequestUserLabelByMap(Map<String, Map<String, Object>> selectorFieldValueMap, List<String> userIds, int idx){
		// Returns the live entry set of selectorFieldValueMap rather than a copy, so the caller's
		// set shares the same value maps.
		Set<Map.Entry<String, Map<String, Object>>> selectorFieldValueMapEntry = selectorFieldValueMap.entrySet();
		for(Map.Entry<String, Map<String, Object>> entry : selectorFieldValueMapEntry) {
			JSONObject fieldOptionsJsonObject = (JSONObject) entry.getValue().get("options");
			String selectorType = JsonUtil.getString(fieldOptionsJsonObject, "selector_type");
			String store = JsonUtil.getString(fieldOptionsJsonObject, "store");
			logger.debug("selectorType={}, store={}", selectorType, store);
			// Only user selectors that store ids are resolved; other selector types or stores
			// contribute no ids and get no label.
			if("user".equals(selectorType) && "id".equals(store)) {
				String value = (String) entry.getValue().get("value:" + idx);
				if(StringUtil.isNotBlank(value)) {
					// Splits on commas and merges into userIds by removing and then appending. For
					// example, userIds [u1] with value "u1,u2" becomes [u1,u2].
					List<String> ids = Arrays.asList(value.split(","));
					userIds.removeAll(ids);
					userIds.addAll(ids);
				}
			}
		}
		return selectorFieldValueMapEntry;
	}
	
	/**
	 * 请求并写入用户对应的名称
	 * @param result
	 * @param userIds
	 * @param selectorFieldValueMapEntry
	 */
	@SuppressWarnings("unchecked")
	private static void requestAndWriteUserLabelByStoreIdMap(List<?> result, List<String> userIds, Set<Map.Entry<String, Map<String, Object>>> selectorFieldValueMapEntry) {
		// All the ids gathered across rows go into one employee lookup. The reply maps each id to
		// a property map, and its "name" entry becomes the label text.
		IdKeyVo idKeyVo = new IdKeyVo(userIds);
		APIResult<Map<String, Map<String, String>>> userIdsResult = partyEmployeeService.transfer(idKeyVo);
		// A failed lookup throws a BaseException after the dictionary labels have already been
		// written into the rows.
		if(userIdsResult.isFailed()) {
			throw new BaseException(userIdsResult.getCause());
		}
		// An empty reply leaves every row without user labels.
		if(BeanUtils.isNotEmpty(userIdsResult.getData())) {
			Map<String, Map<String, String>> userInfoMap = userIdsResult.getData();
			for(Map.Entry<String, Map<String, Object>> entry : selectorFieldValueMapEntry) {
				String attr = entry.getKey();
				JSONObject fieldOptionsJsonObject = (JSONObject) entry.getValue().get("options");
				String selectorType = JsonUtil.getString(fieldOptionsJsonObject, "selector_type");
				String store = JsonUtil.getString(fieldOptionsJsonObject, "store");
				logger.debug("selectorType={}, store={}", selectorType, store);
				// Rows are counted again so that "value:idx" finds this row's stored value.
				int idx = 0;
				for(Object o : result) {
					Map<String, Object> data = (Map<String, Object>) o;
					if("user".equals(selectorType) && "id".equals(store)) {
						String value = (String) entry.getValue().get("value:" + idx);
						if(StringUtil.isNotBlank(value)) {
							String[] valueArray = value.split(",");
							StringBuilder nameBuilder = new StringBuilder();
							for(String value0 : valueArray) {
								// Each id is expected to be a key of the reply, because its map is
								// read without a check. Names are joined in id order, so "u1,u2"
								// gives the name for u1, a comma, then the name for u2.
								String name = userInfoMap.get(value0).get("name");
								nameBuilder.append(name).append(",");
							}
							if(nameBuilder.length() > 0) {
								nameBuilder.setLength(nameBuilder.length() - 1);
							}
							// put replaces any existing "<field>Label" entry in the row.
							data.put(attr + "Label", nameBuilder.toString());
						}
					}
					idx++;
				}
			}
		}
	}
	
	/**
	 * Resolves labels for a single record. It reads the form options and the record JSON from the
	 * model, adds "<field>Label" keys to the record, and stores the re-serialized JSON back with
	 * setData. Unlike the data-template path, dictionary labels are requested and written before
	 * the selector values are read.
	 */
	@SuppressWarnings("unchecked")
	public static void formControlTransfer(DataObjectModel model) {
		// formSetting 对象
		String formSetting = model.getFormOptions();
		// Assert.hasText throws IllegalArgumentException for null or blank options, and assert0
		// rejects text that is not JSON, both before any parsing.
		Assert.hasText(formSetting, "The formSetting must not be empty");
		JacksonUtil.assert0(formSetting, "The formSetting must be json data.");
		// The text goes through JacksonUtil into a Map and then into a json-lib JSONObject, which
		// the JsonUtil helpers below read.
		JSONObject formSettingJsonObject = JSONObject.fromObject(JacksonUtil.toMap(formSetting));
		// 获取formSetting中 fields 设置项
		JSONArray formFieldsSettingJsonArray = JsonUtil.getJSONArray(formSettingJsonObject, "fields");
		logger.debug("formFieldsSettingJsonArray => {}", formFieldsSettingJsonArray);
		Map<String, Map<String, Object>> dictionaryFieldValueMap = new HashMap<String, Map<String,Object>>();
		Map<String, Map<String, Object>> selectorFieldValueMap = new HashMap<String, Map<String,Object>>();
		// fields is expected to be present, because size() is called on it directly.
		// Classification follows the same rules as dataTemplateControlTransfer, and a repeated
		// name keeps the later field.
		int size = formFieldsSettingJsonArray.size();
		for(int i = 0;i < size;i++) {
			JSONObject fieldJsonObject = formFieldsSettingJsonArray.getJSONObject(i);
			String name = JsonUtil.getString(fieldJsonObject, "name");
			String fieldType = JsonUtil.getString(fieldJsonObject, "field_type");
			JSONObject fieldOptionsJsonObject = JsonUtil.getJSONobject(fieldJsonObject, "field_options");
			if(FieldType.DICTIONARY.key().equals(fieldType)) {
				Map<String, Object> valueMap = new HashMap<String, Object>();
				valueMap.put("options", fieldOptionsJsonObject);
				dictionaryFieldValueMap.put(name, valueMap);
			}else if(FieldType.SELECTOR.key().equals(fieldType)) {
				Map<String, Object> valueMap = new HashMap<String, Object>();
				valueMap.put("options", fieldOptionsJsonObject);
				selectorFieldValueMap.put(name, valueMap);
			}
		}
		String data = model.getData();
		// The record text must be non-blank JSON, or an exception is thrown before any service
		// call is made.
		Assert.hasText(data, "The data must not be empty");
		JacksonUtil.assert0(data, "The data must be json data.");
		JSONObject dataJsonObject = JSONObject.fromObject(JacksonUtil.toMap(data));
		logger.debug("dataJsonObject => {}", dataJsonObject);
		// The dictionary lookup and its writes finish here, before the selector values are
		// collected.
		List<DictionaryTransferVo> dictionaryTransferVos = parseRequestDicLabel(dictionaryFieldValueMap, dataJsonObject);
		requestAndWriteDicLabel(dataJsonObject, dictionaryTransferVos, dictionaryFieldValueMap);
		Set<String> selectorFieldValueMapKeySet = selectorFieldValueMap.keySet();
		for(String key : selectorFieldValueMapKeySet) {
			// The selector value is copied from the data as text (null when missing or null) under
			// the plain key "value", since there is only one record here.
			selectorFieldValueMap.get(key).put("value", JsonUtil.getString(dataJsonObject, key, null));
		}
		logger.debug("selectorFieldValueMap => {}", selectorFieldValueMap);
		// Filled in place by parseRequestUserLabel and then sent as one lookup.
		List<String> userIds = new ArrayList<String>();
		Set<Map.Entry<String, Map<String, Object>>> selectorFieldValueMapEntry = parseRequestUserLabel(selectorFieldValueMap, userIds);
		requestAndWriteUserLabelByStoreId(dataJsonObject, userIds, selectorFieldValueMapEntry);
		// Replaces the model's data with the enriched record. Until this line the model still
		// holds the original text.
		model.setData(dataJsonObject.toString());
	}
	
	/**
	 * 解析selector字段所有的用户字段的store和id
	 * @param selectorFieldValueMap
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static Set<Map.Entry<String, Map<String, Object>>> parseRequestUserLabel(Map<String, Map<String, Object>> selectorFieldValueMap, List<String> userIds){
		// Applies the same user/id filter as parseRequestUserLabelByMap, but reads the single
		// "value" key. The returned set is the live entry set of the map.
		Set<Map.Entry<String, Map<String, Object>>> selectorFieldValueMapEntry = selectorFieldValueMap.entrySet();
		for(Map.Entry<String, Map<String, Object>> entry : selectorFieldValueMapEntry) {
			JSONObject fieldOptionsJsonObject = (JSONObject) entry.getValue().get("options");
			String selectorType = JsonUtil.getString(fieldOptionsJsonObject, "selector_type");
			String store = JsonUtil.getString(fieldOptionsJsonObject, "store");
			logger.debug("selectorType={}, store={}", selectorType, store);
			if("user".equals(selectorType) && "id".equals(store)) {
				String value = (String) entry.getValue().get("value");
				if(StringUtil.isNotBlank(value)) {
					List<String> ids = Arrays.asList(value.split(","));
					// The remove-then-append merge keeps one copy of an id across fields; for
					// example, [u1] followed by "u1,u2" gives [u1,u2].
					userIds.removeAll(ids);
					userIds.addAll(ids);
				}
			}
		}
		return selectorFieldValueMapEntry;
	}
	
	/**
	 * 解析所有字典项对应的 displayMode 和 displaySplit 和 dictionaryKey 和 value
	 * @param dictionaryFieldValueMap
	 * @param dataJsonObject
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static List<DictionaryTransferVo> parseRequestDicLabel(Map<String, Map<String, Object>> dictionaryFieldValueMap,
			JSONObject dataJsonObject){
		// Mirrors parseRequestDicLabelByMap for one record: the value is read as text from the
		// JSON and stored under "value".
		List<DictionaryTransferVo> dictionaryTransferVos = new ArrayList<DictionaryTransferVo>();
		Set<Map.Entry<String, Map<String, Object>>> dictionaryFieldValueMapEntry = dictionaryFieldValueMap.entrySet();
		for(Map.Entry<String, Map<String, Object>> entry : dictionaryFieldValueMapEntry) {
			JSONObject fieldOptionsJsonObject = (JSONObject) entry.getValue().get("options");
			String displayMode = JsonUtil.getString(fieldOptionsJsonObject, "display_mode");
			String displaySplit = JsonUtil.getString(fieldOptionsJsonObject, "split");
			String dictionaryKey = JsonUtil.getString(fieldOptionsJsonObject, "dictionary");
			// Passing null as the default makes an absent key yield null, which adds no request
			// objects.
			String value = JsonUtil.getString(dataJsonObject, entry.getKey(), null);
			logger.debug("displayMode={}, displaySplit={}, dictionaryKey={}, value={}", displayMode, displaySplit, dictionaryKey, value);
			entry.getValue().put("value", value);
			entry.getValue().put("dictionaryKey", dictionaryKey);
			entry.getValue().put("displayMode", displayMode);
			entry.getValue().put("displaySplit", displaySplit);
			if(StringUtil.isNotBlank(value)) {
				String[] valueArray = value.split(",");
				for(String value0 : valueArray) {
					DictionaryTransferVo vo = new DictionaryTransferVo(displayMode, displaySplit, dictionaryKey, value0);
					dictionaryTransferVos.remove(vo);// 重复项移除
					// Together with the removal above, this leaves each distinct request object
					// once, placed at its last occurrence.
					dictionaryTransferVos.add(vo);// 重复项替换
				}
			}
		}
		logger.debug("dictionaryFieldValueMap => {}", dictionaryFieldValueMap);
		return dictionaryTransferVos;
	}
	
	/**
	 * 请求并写入字典名称
	 * @param dataJsonObject
	 * @param dictionaryTransferVos
	 * @param dictionaryFieldValueMap
	 */
	@SuppressWarnings("unchecked")
	private static void requestAndWriteDicLabel(JSONObject dataJsonObject, List<DictionaryTransferVo> dictionaryTransferVos, Map<String, Map<String, Object>> dictionaryFieldValueMap) {
		// 获得字典数据
		APIResult<List<DictionaryTransferVo>> dictionaryResult = dictionaryService.transfer(dictionaryTransferVos);
		// A failed dictionary call throws BaseException wrapping its cause, and the model keeps
		// its original data.
		if(dictionaryResult.isFailed()) {
			throw new BaseException(dictionaryResult.getCause());
		}
		// An empty reply adds no dictionary labels to the record.
		if(BeanUtils.isNotEmpty(dictionaryResult.getData())) {
			List<DictionaryTransferVo> vos = dictionaryResult.getData();
			Set<Map.Entry<String, Map<String, Object>>> dictionaryFieldValueMapEntry = dictionaryFieldValueMap.entrySet();
			for(Map.Entry<String, Map<String, Object>> entry : dictionaryFieldValueMapEntry) {
				String attr = entry.getKey();
				JSONObject fieldOptionsJsonObject = (JSONObject) entry.getValue().get("options");
				String displayMode = JsonUtil.getString(fieldOptionsJsonObject, "display_mode");
				String displaySplit = JsonUtil.getString(fieldOptionsJsonObject, "split");
				String dictionaryKey = JsonUtil.getString(fieldOptionsJsonObject, "dictionary");
				// Reads the text stored by parseRequestDicLabel; a blank value gets no label key.
				String value = (String) entry.getValue().get("value");
				logger.debug("displayMode={}, displaySplit={}, dictionaryKey={}, value={}", displayMode, displaySplit, dictionaryKey, value);
				if(StringUtil.isNotBlank(value)) {
					String[] valueArray = value.split(",");
					StringBuilder nameBuilder = new StringBuilder();
					for(String value0 : valueArray) {
						for(DictionaryTransferVo vo : vos) {
							// Matches by equality with a rebuilt request object, as in the row
							// variant. Codes "1,3" resolving to "Red" and "Blue" give "Red,Blue".
							if(vo.equals(new DictionaryTransferVo(displayMode, displaySplit, dictionaryKey, value0))) {
								nameBuilder.append(vo.getDictionaryName()).append(",");
							}
						}
					}
					if(nameBuilder.length() > 0) {
						nameBuilder.setLength(nameBuilder.length() - 1);
					}
					// accumulate adds the key when it is absent. If the record already holds
					// "<field>Label", json-lib turns that entry into an array holding the old and
					// new values instead of replacing it.
					dataJsonObject.accumulate(attr + "Label", nameBuilder.toString());
				}
			}
		}
	}
	
	/**
	 * 请求并写入用户对应的名称
	 * @param dataJsonObject
	 * @param userIds
	 * @param selectorFieldValueMapEntry
	 */
	@SuppressWarnings("unchecked")
	private static void requestAndWriteUserLabelByStoreId(JSONObject dataJsonObject, List<String> userIds, Set<Map.Entry<String, Map<String, Object>>> selectorFieldValueMapEntry) {
		// Sends the ids of every user-id selector of this record in one employee lookup.
		IdKeyVo idKeyVo = new IdKeyVo(userIds);
		APIResult<Map<String, Map<String, String>>> userIdsResult = partyEmployeeService.transfer(idKeyVo);
		if(userIdsResult.isFailed()) {
			throw new BaseException(userIdsResult.getCause());
		}
		// With an empty reply no user labels are added, and the record is still written back by
		// formControlTransfer.
		if(BeanUtils.isNotEmpty(userIdsResult.getData())) {
			Map<String, Map<String, String>> userInfoMap = userIdsResult.getData();
			for(Map.Entry<String, Map<String, Object>> entry : selectorFieldValueMapEntry) {
				String attr = entry.getKey();
				JSONObject fieldOptionsJsonObject = (JSONObject) entry.getValue().get("options");
				String selectorType = JsonUtil.getString(fieldOptionsJsonObject, "selector_type");
				String store = JsonUtil.getString(fieldOptionsJsonObject, "store");
				logger.debug("selectorType={}, store={}", selectorType, store);
				// Selectors that do not store user ids are skipped.
				if("user".equals(selectorType) && "id".equals(store)) {
					String value = (String) entry.getValue().get("value");
					if(StringUtil.isNotBlank(value)) {
						String[] valueArray = value.split(",");
						StringBuilder nameBuilder = new StringBuilder();
						for(String value0 : valueArray) {
							// Each id is expected to appear in the reply, because its property map
							// is read directly. Names are appended in the same order as the ids.
							String name = userInfoMap.get(value0).get("name");
							nameBuilder.append(name).append(",");
						}
						if(nameBuilder.length() > 0) {
							nameBuilder.setLength(nameBuilder.length() - 1);
						}
						// accumulate is used here as well, so an existing "<field>Label" key
						// becomes an array rather than being overwritten.
						dataJsonObject.accumulate(attr + "Label", nameBuilder.toString());
					}
				}
			}
		}
	}
}
