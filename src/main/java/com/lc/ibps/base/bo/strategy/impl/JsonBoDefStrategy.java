/*
 * Converts business-object definitions between BoDefPo trees and JSON. parse reads designer JSON:
 * attributes are read before sub-definitions, and each child is then linked to the parent
 * attribute named by its fromAttr. load writes the tree back out, marking the root isMain Y and
 * every nested level N. parseFromDB reads a database table description instead, turning column
 * names into attribute codes with dbFieldToField. updateFromTable rebuilds the attribute lists
 * from table metadata keyed by definition id. Both attribute paths share setPoAttrs for the type,
 * length and precision defaults.
 */
package com.lc.ibps.base.bo.strategy.impl;

import com.lc.ibps.api.bo.constants.BoState;
import com.lc.ibps.api.bo.constants.BoType;
import com.lc.ibps.base.bo.constants.BoStatus;
import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.strategy.BoDefStrategy;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringDBUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：单据定义json格式转换类
 * 
 * <pre>
 */
@Service("jsonBoDefStrategy")
public class JsonBoDefStrategy implements BoDefStrategy {
	
	protected Logger logger = LoggerFactory.getLogger(JsonBoDefStrategy.class);
	
	/**
	 * These key names are shared by the parse and load paths, so reading and writing use the same
	 * JSON names.
	 */
	private final static String STATUS = "status";
	private final static String IS_CREATE_TABLE = "isCreateTable";
	private final static String BOTYPE = "boType";
	private final static String STATE = "state";
	private final static String DSALIAS = "dsAlias";
	private final static String DSNAME = "dsName";
	private final static String TYPEID = "typeId";
	private final static String OPTIONS = "options";
	private final static String FROMATTR = "fromAttr";
	private final static String RELATION = "relation";
	private final static String DATA_FORMAT = "dataFormat";
	private final static String ATTRS = "attrs";
	private final static String SUB_BODEFS = "subBoDefs";
	private final static String VERSION = "version";
	private final static String PK = "pk";
	private final static String FK = "fk";

	@Override
	public BoDefPo parse(String json) {
		// Null or empty text gives null, not an empty definition, so callers must check the
		// result.
		if (StringUtil.isEmpty(json)) return null;
		
		// Jackson reads the text into a map first, and the map is then wrapped as a json-lib
		// JSONObject, which is what the rest of the class walks.
		JSONObject boDefJson = JSONObject.fromObject(JacksonUtil.toMap(json));
		return parseBoDef(boDefJson);
	}
	
	@SuppressWarnings("unchecked")
	private BoDefPo parseBoDef(JSONObject boDefJson){
		if(JsonUtil.isEmpty(boDefJson)){
			return null;
		}
		BoDefPo po = new BoDefPo();
		po.setCreateTime(new Date());
		// When their keys are absent, status falls back to ACTIVED, isCreateTable to N, boType to
		// OBJECT and state to NEW; the other fields get no default.
		po.setStatus(JsonUtil.getString(boDefJson, STATUS, BoStatus.ACTIVED.value()));
		po.setIsCreateTable(JsonUtil.getString(boDefJson, IS_CREATE_TABLE,"N"));///新增是否创建默认为不创建。
		// On this path the id comes only from the JSON, and no new id is generated for the
		// definition or its attributes.
		po.setId(JsonUtil.getString(boDefJson, "id"));
		po.setName(JsonUtil.getString(boDefJson, "name"));
		po.setCode(JsonUtil.getString(boDefJson, "code"));
		po.setTblName(JsonUtil.getString(boDefJson, "tblName"));
		po.setDesc(JsonUtil.getString(boDefJson, "desc"));
		po.setBoType(JsonUtil.getString(boDefJson, BOTYPE, BoType.OBJECT.getValue()));
		po.setState(JsonUtil.getString(boDefJson, STATE, BoState.NEW.getValue()));
		po.setDsAlias(JsonUtil.getString(boDefJson, DSALIAS));
		po.setDsName(JsonUtil.getString(boDefJson, DSNAME));
		po.setPk(JsonUtil.getString(boDefJson, PK));
		po.setTypeId(JsonUtil.getString(boDefJson, TYPEID));
		po.setOptions(JsonUtil.getString(boDefJson, OPTIONS));
		
		po.setFk(JsonUtil.getString(boDefJson, FK));
		po.setFromAttr(JsonUtil.getString(boDefJson, FROMATTR));
		po.setRelation(JsonUtil.getString(boDefJson, RELATION));
		po.setDataFormat(JsonUtil.getString(boDefJson, DATA_FORMAT));
		
		// The attributes must be parsed before the sub-definition loop below, because each child's
		// fkRelAttribute is looked up among them.
		if (boDefJson.containsKey(ATTRS)) {
			parseBoAttrs(po, boDefJson);
		}
		
		if(boDefJson.containsKey(SUB_BODEFS)){
			JSONArray subBoDefsJson = boDefJson.getJSONArray(SUB_BODEFS);
			List<BoDefPo> subDefList = new ArrayList<BoDefPo>();
			for(int i=0;i<subBoDefsJson.size();i++){
				JSONObject json = subBoDefsJson.getJSONObject(i);
				BoDefPo subDef = parseBoDef(json);
				// The child's fromAttr names the parent attribute that the child's foreign-key
				// relation points to.
				subDef.setFkRelAttribute(po.getAttr(subDef.getFromAttr()));
				subDefList.add(subDef);
			}
			po.setSubDefList(subDefList);
		}
		
		return po;
	}
	
	/**
	 * 将其他类型的转成为BoAttribute。
	 * @param po
	 * @param boDefJson
	 */
	@SuppressWarnings("unchecked")
	private void parseBoAttrs(BoDefPo po, JSONObject boDefJson) {
		JSONArray attrsJson = boDefJson.getJSONArray(ATTRS);
		List<BoAttributePo> attrList = new ArrayList<BoAttributePo>();
		for(int i=0;i<attrsJson.size();i++){
			JSONObject attrJson = attrsJson.getJSONObject(i);
			BoAttributePo attr = parseBoAttr(attrJson);
			if(attr!=null){
				// The sort number is the array index, so the order in the JSON becomes the
				// attribute order.
				attr.setSn(i); //添加排序号
				attrList.add(attr);
			}
		}
		po.setAttrList(attrList);
	}
	
	/**
	 * 将单据属性信息转换成实体属性信息。
	 * @param columnJson
	 * @return
	 */
	private BoAttributePo parseBoAttr(JSONObject columnJson) {
		if (columnJson == null) {
			return null;
		}
		
		BoAttributePo po = new BoAttributePo();
		// Designer JSON carries code and fieldName as separate keys, while the database path
		// derives both from a single column name.
		po.setCode(JsonUtil.getString(columnJson, "code"));
		po.setFieldName(JsonUtil.getString(columnJson, "fieldName"));
		setPoAttrs(columnJson, po);
		
		return po;
	}

	@Override
	public String load(BoDefPo po) {
		// A null definition yields an empty string, not null.
		if (po == null) {
			return "";
		}
		
		JSONObject jsonObject = getBoDef(po);
		if(jsonObject != null){
			return jsonObject.toString();
		}
		
		return "";
		
	}
	
	/**
	 * 获取单据模型的JSON对象
	 * @param po
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private JSONObject getBoDef(BoDefPo po) {
		// The top-level definition is always marked as main; getSubDefList passes N for every
		// child.
		return getBoDef(po, "Y");
	}
	
	/**
	 * 获取单据模型的JSON对象
	 * @param po
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private JSONObject getBoDef(BoDefPo po, String isMain) {
		if(po == null){
			return null;
		}
		JSONObject boDefJson = new JSONObject();
		// version is written here, but parseBoDef reads no version key.
		boDefJson.element("id", po.getId())
				 .element("name", po.getName())
				 .element("code", po.getCode())
				 .element("isMain", isMain)
				 .element("tblName", po.getTblName())
				 .element("desc", po.getDesc())
				 .element(DATA_FORMAT, po.getDataFormat())
				 .element(BOTYPE, po.getBoType())
				 .element(STATE, po.getState())
				 .element(STATUS, po.getStatus())
				 .element(IS_CREATE_TABLE, po.getIsCreateTable())
				 .element(DSALIAS, po.getDsAlias())
				 .element(DSNAME, po.getDsName())
				 .element(PK, po.getPk())
				 .element(TYPEID, po.getTypeId())
				 .element(OPTIONS, po.getOptions())
				 .element(FK, po.getFk())
				 .element(FROMATTR, po.getFromAttr())
				 .element(RELATION, po.getRelation())
				 .element(VERSION, po.getVersion());
		
		// attrs is always written, as an empty array when there are none, while subBoDefs is added
		// only when there is at least one child, because getSubDefList returns null for an empty
		// list.
		JSONArray attrs = getAttrList(po.getAttrList());
		boDefJson.element(ATTRS, attrs);
		
		JSONArray subDefs = getSubDefList(po.getSubDefList());
		if (JsonUtil.isNotEmpty(subDefs)) {
			boDefJson.element(SUB_BODEFS, subDefs);
		}
		
		return boDefJson;
	}
	
	/**
	 * 获取单据属性JSON
	 * @param attrList
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private JSONArray getAttrList(List<BoAttributePo> attrList){
		JSONArray attrs = new JSONArray();
		if(BeanUtils.isEmpty(attrList)){
			return attrs;
		}
		for(BoAttributePo attrPo : attrList){
			JSONObject attr = getBoAttribute(attrPo);
			if(attr != null){
				attrs.add(attr);
			}
		}
		return attrs;
	}
	
	/**
	 * 单据属性到JSON的转换
	 * @param attrPo
	 * @return
	 */
	private JSONObject getBoAttribute(BoAttributePo attrPo){
		if (attrPo == null) {
			return null;
		}
		// json-lib builds the object by bean introspection, so the attribute's keys follow
		// BoAttributePo's getters rather than the constants above.
		return JSONObject.fromObject(attrPo);
	}
	
	/**
	 * 获取子单据的JSON
	 * @param subDefList
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private JSONArray getSubDefList(List<BoDefPo> subDefList){
		if(BeanUtils.isEmpty(subDefList)){
			return null;
		}
		
		JSONArray subDefs = new JSONArray();
		for(BoDefPo po : subDefList){
			// The call recurses with isMain N, so grandchildren are also N.
			subDefs.add(getBoDef(po, "N"));
		}
		return subDefs;
	}

	@Override
	public DataFormat getDataFormat() {
		return DataFormat.JSON;
	}
	
	////////////////////////////////////////////从数据库获取信息////////////////////////////////////
	
	@Override
	public BoDefPo parseFromDB(String json) {
		// The input here describes a database table, with tableName, tableDesc and column entries,
		// rather than a designer definition.
		if (StringUtil.isEmpty(json)) return null;
		
		JSONObject boDefJson = JSONObject.fromObject(JacksonUtil.toMap(json));
		return parseBoDefFromDB(boDefJson);
	}
	
	@SuppressWarnings("unchecked")
	private BoDefPo parseBoDefFromDB(JSONObject boDefJson){
		if(JsonUtil.isEmpty(boDefJson)){
			return null;
		}
		BoDefPo po = new BoDefPo();
		po.setCreateTime(new Date());
		po.setStatus(JsonUtil.getString(boDefJson, STATUS, BoStatus.ACTIVED.value()));
		po.setIsCreateTable(JsonUtil.getString(boDefJson, IS_CREATE_TABLE,"N"));///新增是否创建默认为不创建。
		// The name and the description both come from tableDesc, and the code comes from
		// tableName.
		po.setName(JsonUtil.getString(boDefJson, "tableDesc"));
		po.setCode(JsonUtil.getString(boDefJson, "tableName"));
		po.setDesc(JsonUtil.getString(boDefJson, "tableDesc"));
		po.setBoType(JsonUtil.getString(boDefJson, BOTYPE, BoType.OBJECT.getValue()));
		po.setState(JsonUtil.getString(boDefJson, STATE, BoState.NEW.getValue()));
		po.setDsAlias(JsonUtil.getString(boDefJson, DSALIAS));
		po.setDsName(JsonUtil.getString(boDefJson, DSNAME));
		// Column names are lowercased and then passed through dbFieldToField, the same conversion
		// parseBoAttrFromDB applies to attribute codes, so pk, fk and fromAttr match those codes.
		po.setPk(StringDBUtil.dbFieldToField(JsonUtil.getString(boDefJson, PK).toLowerCase()));
		po.setTypeId(JsonUtil.getString(boDefJson, TYPEID));
		po.setOptions(JsonUtil.getString(boDefJson, OPTIONS));
		po.setFk(StringDBUtil.dbFieldToField(JsonUtil.getString(boDefJson, FK).toLowerCase()));
		po.setFromAttr(StringDBUtil.dbFieldToField(JsonUtil.getString(boDefJson, FROMATTR).toLowerCase()));
		po.setRelation(JsonUtil.getString(boDefJson, RELATION));
		// Unlike parseBoDef, this path defaults dataFormat to the JSON format's value.
		po.setDataFormat(JsonUtil.getString(boDefJson, DATA_FORMAT,DataFormat.JSON.value()));
		
		if (boDefJson.containsKey(ATTRS)) {
			parseBoAttrsFromDB(po, boDefJson);
		}
		
		if(boDefJson.containsKey(SUB_BODEFS)){
			JSONArray subBoDefsJson = boDefJson.getJSONArray(SUB_BODEFS);
			List<BoDefPo> subDefList = new ArrayList<BoDefPo>();
			for(int i=0;i<subBoDefsJson.size();i++){
				JSONObject json = subBoDefsJson.getJSONObject(i);
				// Children are parsed recursively, but unlike parseBoDef no fkRelAttribute link is
				// set.
				BoDefPo subDef = parseBoDefFromDB(json);
				subDefList.add(subDef);
			}
			po.setSubDefList(subDefList);
		}
		
		return po;
	}
	
	/**
	 * 将其他类型的转成为BoAttribute。
	 * @param po
	 * @param boDefJson
	 */
	@SuppressWarnings("unchecked")
	private void parseBoAttrsFromDB(BoDefPo po, JSONObject boDefJson) {
		JSONArray attrsJson = boDefJson.getJSONArray(ATTRS);
		List<BoAttributePo> attrList = new ArrayList<BoAttributePo>();
		for(int i=0;i<attrsJson.size();i++){
			JSONObject attrJson = attrsJson.getJSONObject(i);
			BoAttributePo attr = parseBoAttrFromDB(attrJson);
			if(null!=attr){
				// Each attribute gets a fresh id, and no sort number is set on this path.
				attr.setId(UniqueIdUtil.getId());
				attrList.add(attr);
			}
		}
		po.setAttrList(attrList);
	}
	
	
	/**
	 * 将单据属性信息转换成实体属性信息。
	 * @param columnJson
	 * @return
	 */
	private BoAttributePo parseBoAttrFromDB(JSONObject columnJson) {
		if (columnJson == null){
			return null;
		}
		BoAttributePo po = new BoAttributePo();
		// The code is the lowercased column name converted by dbFieldToField, while fieldName
		// keeps the raw column name from the same code key.
		po.setCode(StringDBUtil.dbFieldToField(JsonUtil.getString(columnJson, "code").toLowerCase()));
		po.setFieldName(JsonUtil.getString(columnJson, "code"));
		setPoAttrs(columnJson, po);
		return po;
	}
	
	
	/**
	 * 设置单据属性字段的属性值。
	 * @param columnJson
	 * @param po
	 */
	private void setPoAttrs(JSONObject columnJson, BoAttributePo po){
		po.setName(JsonUtil.getString(columnJson, "name"));
		po.setDesc(JsonUtil.getString(columnJson, "desc"));
		po.setDefValue(JsonUtil.getString(columnJson,"defValue"));
		// Every attribute built here is typed as base.
		po.setType("base");//默认为基本类型
		String dataType = JsonUtil.getString(columnJson, "dataType");
		po.setDataType(dataType);
		// timestamp, datetime and time are all stored as date, but the length checks below still
		// test the original type, so these attributes get no length.
		if("timestamp".equals(dataType) || "datetime".equals(dataType) || "time".equals(dataType)){
			po.setDataType("date");
		}
		// Example: varchar with attrLength 0 gets length 200, and number with attrLength 0 and
		// precision -1 gets length 18 and precision 0. Any other type leaves both unset.
		int attrLength = JsonUtil.getInt(columnJson, "attrLength");
		int precision = JsonUtil.getInt(columnJson, "precision");
		if("varchar".equals(dataType)){
			if(attrLength<=0) attrLength = 200;
			po.setAttrLength(attrLength);
		} else if("number".equals(dataType)){
			if(attrLength<=0) attrLength = 18;
			po.setAttrLength(attrLength);
			if(precision<0) precision = 0;
			po.setPrecision(precision);
		}
		po.setFormat(JsonUtil.getString(columnJson, "format"));
		// Attributes are nullable (Y) unless the JSON says otherwise.
		po.setIsNull(JsonUtil.getString(columnJson, "isNull", "Y"));
	}

	@Override
	public void updateFromTable(BoDefPo po, Map<String, Table> tableMap) {
		// If either the definition or the map is empty, the call changes nothing.
		if(BeanUtils.isEmpty(po)
				|| BeanUtils.isEmpty(tableMap)){
			return;
		}
		
		// Tables are keyed by definition id. If the root's id is absent, its sub-definitions are
		// not visited either, even when their ids are in the map.
		if(tableMap.containsKey(po.getId())){
			Table table = tableMap.get(po.getId());
			List<Column> cols = table.getColumnList();
			// The existing attribute list is replaced entirely by one attribute per table column.
			parseBoAttrsFromTable(po, cols);
			if(BeanUtils.isNotEmpty(po.getSubDefList())){
				List<BoDefPo> subDefs = po.getSubDefList();
				for(BoDefPo subDef : subDefs){
					updateFromTable(subDef, tableMap);
				}
			}
		}
	}
	
	private void parseBoAttrsFromTable(BoDefPo po, List<Column> cols) {
		List<BoAttributePo> attrList = new ArrayList<BoAttributePo>();
		for(int i=0;i<cols.size();i++){
			BoAttributePo attr = parseBoAttrFromTable(cols.get(i));
			if(null!=attr){
				// Like the database-JSON path, every call assigns new ids and sets no sort number.
				attr.setId(UniqueIdUtil.getId());
				attrList.add(attr);
			}
		}
		po.setAttrList(attrList);
	}
	
	private BoAttributePo parseBoAttrFromTable(Column col) {
		if (col == null){
			return null;
		}
		BoAttributePo po = new BoAttributePo();
		po.setCode(StringDBUtil.dbFieldToField(col.getName().toLowerCase()));
		po.setFieldName(col.getName());
		po.setName(col.getComment());
		po.setDesc(col.getComment());
		po.setType("base");//默认为基本类型
		String dataType = col.getColumnType();
		po.setDataType(dataType);
		// The integer length wins when it is positive, otherwise the character length is used; for
		// example intLen 10 and charLen 0 give 10, and intLen 0 and charLen 50 give 50.
		int attrLength = col.getIntLen() > 0 ? col.getIntLen() : col.getCharLen();
		int precision = col.getDecimalLen();
		// Unlike setPoAttrs, this path does not map date-like column types to date.
		if("varchar".equals(dataType)){
			if(attrLength<=0) attrLength = 200;
			po.setAttrLength(attrLength);
		} else if("number".equals(dataType)){
			if(attrLength<=0) attrLength = 18;
			po.setAttrLength(attrLength);
			if(precision<0) precision = 0;
			po.setPrecision(precision);
		}
		// The column's nullability is copied without a default.
		po.setIsNull(col.getIsNull());
		return po;
	}
	////////////////////////////////////////////end////////////////////////////////////
}
