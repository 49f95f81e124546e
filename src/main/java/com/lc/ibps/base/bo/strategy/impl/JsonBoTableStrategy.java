/*
 * Builds a BoTablePo tree from a JSON description of a database table and its child tables.
 * parseBoTable sets the table fields and marks the table external. It builds columns from attrs,
 * flagging the primary-key and foreign-key columns by exact name match, and recurses into
 * subBoDefs to add each child through addSubTable.
 */
package com.lc.ibps.base.bo.strategy.impl;

import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.persistence.entity.BoColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.strategy.BoTableStrategy;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

/**
 * <pre> 
 * 描述：json格式的表映射策略实现类
 * </pre>
 */
@Service
public class JsonBoTableStrategy implements BoTableStrategy {
	/**
	 * The table name also serves as the definition code and as each column's tableName.
	 */
	private static final String TABLE_NAME = "tableName";

	
	@Override
	public BoTablePo parseFromDB(String json) {
		if (StringUtil.isEmpty(json)) return null;
		
		JSONObject boTableJson = JSONObject.fromObject(JacksonUtil.toMap(json));
		return parseBoTable(boTableJson);
	}
	
	
	private BoTablePo parseBoTable(JSONObject boTableJson){
		if(JsonUtil.isEmpty(boTableJson)){
			return null;
		}
		BoTablePo po = new BoTablePo();
		// A new id is drawn on every call, but it is used only when the JSON has no id.
		String defaultId = UniqueIdUtil.getId();
		po.setCreateTime(new Date());
		po.setIsExternal("Y");//来自数据库
		po.setId(JsonUtil.getString(boTableJson, "id",defaultId));
		po.setName(JsonUtil.getString(boTableJson, TABLE_NAME));
		// The definition code is always the table name.
		po.setDefCode(JsonUtil.getString(boTableJson, TABLE_NAME));//表编码和表名一致
		po.setDesc(JsonUtil.getString(boTableJson, "tableDesc"));
		po.setComment(JsonUtil.getString(boTableJson, "tableDesc"));
		po.setPkColumn(JsonUtil.getString(boTableJson, "pk",""));
		po.setFkColumn(JsonUtil.getString(boTableJson, "fk",""));
		
		if(boTableJson.containsKey("attrs")){
			// Columns are built after setId above, because each column copies the table id.
			parseTableColumns(po,boTableJson);
		}
		
		// Each child is parsed recursively and flagged as external again before it is attached.
		if(boTableJson.containsKey("subBoDefs")){
			JSONArray subBoDefsJson = boTableJson.getJSONArray("subBoDefs");
			for(int i=0;i<subBoDefsJson.size();i++){
				JSONObject json = subBoDefsJson.getJSONObject(i);
				BoTablePo subTable = parseBoTable(json);
				subTable.setIsExternal("Y");
				po.addSubTable(subTable);
			}
		}
		
		return po;
	}
	
	/**
	 * 根据json转换表字段
	 * @param po
	 * @param boTableJson
	 */
	private void  parseTableColumns(BoTablePo po,JSONObject boTableJson){
		JSONArray attrsJson = boTableJson.getJSONArray("attrs");
		List<BoColumnPo> colList = new ArrayList<BoColumnPo>();
		String pk = JsonUtil.getString(boTableJson, "pk");
		String fk = JsonUtil.getString(boTableJson, "fk");
		String tableName = JsonUtil.getString(boTableJson, TABLE_NAME);
		for(int i=0;i<attrsJson.size();i++){
			JSONObject colJson = attrsJson.getJSONObject(i);
			BoColumnPo col =parseBoColumn (colJson);
			if(col!=null){	
				// The match is exact and case-sensitive; for example, pk "ID" and a column named
				// "id" give N. Every column is set explicitly to Y or N.
				if(pk.equals(col.getName())){
					col.setIsPk("Y");
				}else{
					col.setIsPk("N");
				}
				if(fk.equals(col.getName())){
					col.setIsFk("Y");
				}else{
					col.setIsFk("N");
				}
				
				col.setTableName(tableName);
				col.setTableId(po.getId());
				colList.add(col);
			}
		}
		po.setBoColumnList(colList);
	}
	
	
	/**
	 * 将表字段信息转换成实体属性信息。
	 * @param columnJson
	 * @return
	 */
	private BoColumnPo parseBoColumn(JSONObject columnJson) {
		if (columnJson == null) {
			return null;
		}
		
		BoColumnPo po = new BoColumnPo();
		// The column name comes from the attribute code, and both comment and desc come from the
		// attribute name.
		po.setName(JsonUtil.getString(columnJson, "code"));
		po.setComment(JsonUtil.getString(columnJson, "name"));
		po.setDesc(JsonUtil.getString(columnJson, "name"));
		String dataType = JsonUtil.getString(columnJson, "dataType");
		po.setColumnType(dataType);
		int attrLength = JsonUtil.getInt(columnJson, "attrLength");
		int precision = JsonUtil.getInt(columnJson, "precision");
		po.setIsNull(JsonUtil.getString(columnJson, "isNull", "Y"));

		// A varchar's length goes to charLen, and a number's length and precision go to intLen and
		// decimalLen. For example, number with attrLength 0 and precision 2 gives 18 and 2. Other
		// types leave all lengths unset.
		if ("varchar".equals(dataType)) {
			if(attrLength<=0){
				attrLength = 200;
			}
			po.setCharLen(attrLength);
		} else if ("number".equals(dataType)) {
			if(attrLength<=0){
				attrLength = 18;
			}
			if(precision<0){
				precision=0;
			}
			po.setIntLen(attrLength);
			po.setDecimalLen(precision);
		}
		return po;
	}
	
	@Override
	public String getDataFormat() {
		return DataFormat.JSON.value();
	}

}
