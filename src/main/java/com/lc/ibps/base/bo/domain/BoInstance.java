/*
 * Saves and deletes business-object data in one of three modes: as rows in the object's generated
 * physical tables, as serialized instance records, or both. Before a save, the form options are
 * walked so that custom-format dates are reformatted and missing serial numbers are drawn from the
 * identifier service. The walk recurses into sub-tables and layout containers, and every drawn
 * alias is recorded so the numbers can be handed back if the save fails. Table writes build SQL
 * through the physical table handler, group identical statements into batches and run them on the
 * table's own data source. Cached keys are evicted on update and on delete.
 */
package com.lc.ibps.base.bo.domain;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;
import com.lc.ibps.api.bo.constants.BoType;
import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.api.bo.constants.FieldTypeNonInput;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.handler.PhysicalTableDataHandler;
import com.lc.ibps.base.bo.model.BoResultVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.model.SqlMapVo;
import com.lc.ibps.base.bo.persistence.builder.BoInstanceBuilder;
import com.lc.ibps.base.bo.persistence.dao.BoInstanceDao;
import com.lc.ibps.base.bo.persistence.dao.BoInstanceQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoInstancePo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.repository.BoAttrColumnRepository;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.time.DateFormatUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.db.mybatis.CommonDao;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.identifier.api.IIdentifierService;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.transaction.annotation.Transactional;

/**
 * 实体领域对象
 * 
 */
@Transactional()
@Scope(value="prototype")
public class BoInstance extends AbstractDomain<String,BoInstancePo>{
	
	private static final Logger logger = LoggerFactory.getLogger(BoInstance.class);
	
	/**
	 * Collaborator beans stay null until their accessor first runs, which fetches them from the
	 * application context through AppUtil and keeps them for the life of this prototype-scoped
	 * instance.
	 */
	private CommonDao<?> commonDao;
	private BoInstanceDao boInstanceDao;
	private BoInstanceQueryDao boInstanceQueryDao;
	private BoInstanceRepository boInstanceRepository;
	private BoTableRepository boTableRepository;
	private BoAttrColumnRepository boAttrColumnRepository;
	private PhysicalTableDataHandler physicalTableDataHandler;
	private IIdentifierService identityService;
	
	private CommonDao<?> commonDao() {
		if (commonDao == null) {
			commonDao = AppUtil.getBean(CommonDao.class);
		}
		return commonDao;
	}
	
	private BoInstanceDao boInstanceDao() {
		if (boInstanceDao == null) {
			boInstanceDao = AppUtil.getBean(BoInstanceDao.class);
		}
		return boInstanceDao;
	}

	private BoInstanceQueryDao boInstanceQueryDao() {
		if (boInstanceQueryDao == null) {
			boInstanceQueryDao = AppUtil.getBean(BoInstanceQueryDao.class);
		}
		return boInstanceQueryDao;
	}
	
	private BoInstanceRepository boInstanceRepository() {
		if (boInstanceRepository == null) {
			boInstanceRepository = AppUtil.getBean(BoInstanceRepository.class);
		}
		return boInstanceRepository;
	}
	
	private BoTableRepository boTableRepository() {
		if (boTableRepository == null) {
			boTableRepository = AppUtil.getBean(BoTableRepository.class);
		}
		return boTableRepository;
	}
	
	private BoAttrColumnRepository boAttrColumnRepository() {
		if (boAttrColumnRepository == null) {
			boAttrColumnRepository = AppUtil.getBean(BoAttrColumnRepository.class);
		}
		return boAttrColumnRepository;
	}
	
	private PhysicalTableDataHandler physicalTableDataHandler() {
		if (physicalTableDataHandler == null) {
			physicalTableDataHandler = AppUtil.getBean(PhysicalTableDataHandler.class);
		}
		return physicalTableDataHandler;
	}
	
	/**
	 * Left empty, so creating the domain object does no setup; every dependency is resolved lazily
	 * by the accessors above.
	 */
	protected void init() {
			
	}


	@Override
	protected IDao<String,BoInstancePo> getInternalDao() {
		return boInstanceDao();
	}

	@Override
	protected IQueryDao<String, BoInstancePo> getInternalQueryDao() {
		return boInstanceQueryDao();
	}
	
	@Override
	public String getInternalCacheName() {
		// Cache region name this domain reports to the inherited caching support.
		return "ibps.bo";
	}


	private IIdentifierService identityService(){
		if(identityService == null){
			identityService = AppUtil.getBean(IIdentifierService.class);
		}
		return identityService;
	}


	/**
	 * 保存业务数据对象
	 * @param saveMode    保存方式    table | instance | all    ( 表数据 | 业务实例数据 | 两种都保存)
	 * @param dataObject  数据对象模型
	 * @return
	 */
	public BoResultVo saveDataObjectModel(String saveMode, DataObjectModel dataObject){
		// An empty data object, or a mode other than table, instance or all (matched ignoring
		// case), leaves the result null.
		BoResultVo boResult = null;
		if(BeanUtils.isEmpty(dataObject)){
			return boResult;
		}
		
		if("table".equalsIgnoreCase(saveMode)){
			boResult = saveBoData2Table(dataObject);
		}else if("instance".equalsIgnoreCase(saveMode)){
			boResult = saveBoData2Instance(dataObject);
		}else if("all".equalsIgnoreCase(saveMode)){
			// Mode all writes the table rows first and then the instance record, and returns only
			// the instance save's result with its mode relabelled as all. The second formatting
			// pass draws no new numbers for fields the first pass filled, because filled values
			// are skipped.
			boResult = saveBoData2Table(dataObject);
			boResult = saveBoData2Instance(dataObject);
			boResult.setSaveMode(saveMode);
		}
		return boResult;
	}
	
	/**
	 * 保存业务数据对象---> 表数据
	 * @param dataObject  数据对象模型
	 * @return
	 */
	private BoResultVo saveBoData2Table(DataObjectModel dataObject) {
		
		BoResultVo boResult = new BoResultVo();
		boResult.setSaveMode("table");
		
		//格式化formOptions数据
		List<String> list = formatFormData(dataObject);
		
		// Holds the SQL entry flagged as the main-table statement; its key becomes the result id
		// when one exists.
		SqlMapVo mainVo = null;
		try{
			Map<String, Object> instDataMap = dataObject.instData2Map(); 		//业务对象实例数据
			BoDefPo boDef = dataObject.getBoDef();								//业务对象定义
			
			// The for-update flag is set only around this single lookup and removed right after,
			// so later repository reads run without it.
			boTableRepository().setForUpdate();
			BoTablePo boTable = boTableRepository().getByDefCode(boDef.getCode(), boDef.getVersion());
			boTableRepository().removeForUpdate();
			
			if (BeanUtils.isEmpty(boTable)) {
				throw new BoBaseException("业务对象未生成物理表");
			}
			
			//去除冗余表字段
			filterTableColumn(boTable,boDef);
			
			
			// Starts as the physical primary-key column and is replaced by the attribute code
			// mapped to it, because instance data is keyed by attribute code rather than column
			// name.
			String pkColumn = boTable.getPkColumn();	
			//查找主键字段的attr_code
			BoAttrColumnPo attrColumnPo = boAttrColumnRepository().getByDefIdTableIdFieldName(boDef.getId(),boTable.getId(),boTable.getPkColumn());
			if(BeanUtils.isNotEmpty(attrColumnPo)){
				pkColumn = attrColumnPo.getAttrCode();
			}
			
			// For example, definition code leave with key attribute id gives the path leave.id,
			// which is used to read the submitted key value.
			String pkCol = boDef.getCode() + "." + pkColumn ;
			String id = dataObject.getString(pkCol);	
			
			logger.debug("sql create id = {}, data = {}", id, instDataMap);
			
			List<SqlMapVo> sqlMaps = null;
		    // Stays add unless a key was submitted and a stored row with non-empty data is found
		    // for it; a submitted key with no stored data is still inserted.
		    String action = "add";
		    
		    // Audit and tenancy values passed to the SQL generator alongside the row data.
		    Map<String, Object> extAttr = new HashMap<String, Object>();
		    extAttr.put("tenantId", dataObject.getTenantId());
		    extAttr.put("userId", dataObject.getCurUserId());
		    extAttr.put("ip", dataObject.getOptIp());
		    extAttr.put("version", dataObject.getVersion());
		    extAttr.put("dataStatus", dataObject.getDataStatus());
		    
		    if (StringUtil.isEmpty(id)) {
		    	Map<String, Object> map =(Map<String, Object>) instDataMap.get(boDef.getCode());
		    	if(BeanUtils.isEmpty(map)){
		    		map =  new HashMap<String, Object>();
		    	}
		    	// A new row takes the data object's own id as its primary key value.
		    	map.put(pkColumn, dataObject.getId());
			} else {
				boInstanceRepository().setForUpdate();
				DataObjectModel data = boInstanceRepository().getDataObjectModel("table", id, boDef.getCode(), boDef.getVersion());
				boInstanceRepository().removeForUpdate();
				String dataJson = data.getData();
				if (JacksonUtil.isNotEmpty(dataJson)) {
					action = "upd";
				}
			}
		    // The named-parameter mode is switched on before SQL generation and always switched
		    // off in the finally block below, so it does not carry over to other uses of the
		    // handler.
		    physicalTableDataHandler().setMybatisNamedParamter();
		    sqlMaps = physicalTableDataHandler().genSqlMap(boTable, instDataMap, action, extAttr);
		    boResult.setAction(action);
		    
			// Statements are grouped by SQL text in first-seen order. Two sub-rows that produce
			// the same insert become one entry holding both parameter arrays, extending the
			// parameter list of the first occurrence.
			if (BeanUtils.isNotEmpty(sqlMaps)) {
				Map<String, List<Object[]>> sqls = new LinkedHashMap<String, List<Object[]>>(16);
				for (SqlMapVo sqlMap : sqlMaps) {
					if (sqlMap.isMain()) {
						mainVo = sqlMap;
					}
					logger.debug("=====> sql={}, params={}", sqlMap.getSql(), Arrays.toString(sqlMap.getParams().get(0)));
					String pk = sqlMap.getMainKey();
					// Cached entries are evicted only for updates; a fresh insert has nothing
					// cached to drop.
					if ("upd".equals(action) && isCacheOpenning() && (StringUtil.isNotBlank(pk))) {
						getCache().evict(getCacheName(), pk);
						logger.debug("<==Caching==> Evicting <{}> data from cache...", pk);
					}
					List<Object[]> params = sqls.get(sqlMap.getSql());
					if (BeanUtils.isEmpty(params)) {
						params = sqlMap.getParams();
					} else {
						params.addAll(sqlMap.getParams());
					}
					sqls.put(sqlMap.getSql(), params);
				}
				
				
				//切换到物理表所属数据源执行
				try{
					// The physical table may live in another data source, so execution switches to
					// its alias, and the finally block clears the switch even when execute throws.
					String dsAlias = boTable.getDsAlias();
					DbContextHolder.setDataSource(dsAlias,null);
					
					commonDao().execute(sqls);
				}finally {
					DbContextHolder.clearDataSource();
				}
			}
		}catch(Exception e){
			//回收流水号
			recoverAutoNumbers(list);
			// Any serial numbers drawn during formatting are returned before the exception is
			// rethrown.
			throw e;
		}finally{
			physicalTableDataHandler().removeMybatisNamedParamter();
		}
		
		// Falls back to the data object's id when no main statement was generated.
		boResult.setResultId(BeanUtils.isNotEmpty(mainVo) ? mainVo.getMainKey() : dataObject.getId());
		boResult.setBoDef(dataObject.getBoDef());
		boResult.setDataObject(dataObject);
		return boResult;
	}

	/**
	 * 处理日期格式化、生成流水号等.
	 * @param dataObject
	 */
	private List<String> formatFormData(DataObjectModel dataObject) {
		//处理options json 解析
		String options = dataObject.getFormOptions();
		
		// Collects one identifier alias per serial number drawn, so a failed save can recover
		// exactly that many.
		List<String> list = new ArrayList<String>();
		
		// Missing options, or options that are not a JSON object, mean there is nothing to format
		// and no number is drawn.
		if(JacksonUtil.isEmpty(options) || !JacksonUtil.isJsonObject(options)){
			return list;
		}
		
		// The definition code is needed to build every data key, so formatting cannot continue
		// without it.
		if (BeanUtils.isEmpty(dataObject.getBoDef())){
			throw new BoBaseException("业务对象数据丢失！");
		}

		Map<String, Object> formOptionsMap = JacksonUtil.toMap(options);
		// Options are converted through a map into a json-lib object so the JsonUtil helpers can
		// walk them.
		JSONObject formOptions = JSONObject.fromObject(formOptionsMap);
		
		JSONArray fields = JsonUtil.getJSONArray(formOptions, "fields");
		
		if(JsonUtil.isEmpty(fields)){
			return list;
		}
		
		String code = dataObject.getBoDef().getCode();
		
		Iterator<JSONObject> item = fields.iterator();
		
		while(item.hasNext()){
			JSONObject json = item.next();
			String name = JsonUtil.getString(json, "name");
			String fieldType = JsonUtil.getString(json, "field_type");
			
			JSONObject fieldOptions = JsonUtil.getJSONobject(json, "field_options");
			
			// Fields without field_options carry no format or serial settings and are skipped.
			if(JsonUtil.isEmpty(fieldOptions)){
				continue;
			}
			
			// Top-level values are addressed as definition code plus field name, for example
			// leave.startDate.
			String key = code + "." + name;
			//流水号、日期--常用表单控件
			if(FieldType.AUTO_NUMBER.key().equalsIgnoreCase(fieldType) || FieldType.DATE_PICKER.key().equalsIgnoreCase(fieldType)){
				// Serial-number and date-picker fields are handled here; other input types are
				// left untouched.
				formatFormData(dataObject,fieldType,fieldOptions,key,list);
			}else if(FieldType.TABLE.key().equalsIgnoreCase(fieldType)){
				//处理子表 
				subFormatFormData(dataObject,fieldOptions,code,name,list);
			}else if (FieldTypeNonInput.GRID.key().equalsIgnoreCase(fieldType)
					|| FieldTypeNonInput.TABS.key().equalsIgnoreCase(fieldType)
					|| FieldTypeNonInput.STEPS.key().equalsIgnoreCase(fieldType)
					|| FieldTypeNonInput.COLLAPSE.key().equalsIgnoreCase(fieldType)
					|| FieldTypeNonInput.FIELDSET.key().equalsIgnoreCase(fieldType)
					|| FieldTypeNonInput.CARD.key().equalsIgnoreCase(fieldType)){
				// Layout containers hold their own columns of fields and are walked recursively
				// with the same code.
				layoutFormatFormData(dataObject,fieldOptions,code,list);
			}
		}
		
		return list;
	}

	/**
	 * Routes a single field to serial-number generation or date formatting by its type.
	 */
	private void formatFormData(DataObjectModel dataObject,String fieldType, JSONObject fieldOptions, String key,
			List<String> list) {
		
		if(FieldType.AUTO_NUMBER.key().equalsIgnoreCase(fieldType)){
			setAutoNumber(dataObject, fieldOptions, key, list);
		}else if(FieldType.DATE_PICKER.key().equalsIgnoreCase(fieldType)){
			setDatePicker(dataObject, fieldOptions, key);
		}
	}

	private void setDatePicker(DataObjectModel dataObject, JSONObject fieldOptions, String key) {
		// Keys with more than two segments come from layouts nested inside sub-tables, where the
		// middle segment may name an array of rows.
		if(key.split("\\.").length > 2){
			// For example, leave.items.day becomes $.items.day, giving the array path $.items and
			// the row key day.
			String path = handlerPath(key);
			int lastIndex = path.lastIndexOf(".");
			String arrayPath = path.substring(0, lastIndex);
			Object val = dataObject.get(arrayPath);
			//上级节点不是数组时，按键直接格式化
			if(BeanUtils.isEmpty(val) || !JsonUtil.isJsonArray(val.toString())){
				formatDateByKey(dataObject, fieldOptions, key);
			}else{
				String keyName = path.substring(lastIndex + 1);
				
				String data = dataObject.getData();
				// This read is used only to count the rows; the values are read again through the
				// lenient context below.
				List<Object> items = JsonPath.parse(data).read(arrayPath + "[*]");
				// These options make a missing row key read as null instead of raising an error.
				Configuration conf = Configuration.defaultConfiguration().addOptions(Option.SUPPRESS_EXCEPTIONS).addOptions(Option.DEFAULT_PATH_LEAF_TO_NULL);
				DocumentContext context = JsonPath.using(conf).parse(data);
				
				String datefmtType = JsonUtil.getString(fieldOptions,"datefmt_type");
				
				String value = "";
				
				// Only a custom date format triggers rewriting; other format types leave each
				// row's value as it is.
				if("custom".equalsIgnoreCase(datefmtType)){
					String datefmt = JsonUtil.getString(fieldOptions,"datefmt");
					for (int i=0;i<items.size();i++) {
						String tmpPath = arrayPath +"["+i+"]"+"."+keyName;
						value = context.read(tmpPath);
						// A row without the field, or holding null, is left as it is.
						if (BeanUtils.isEmpty(value)) {
							continue;
						}
						try {
							// Parses with the configured pattern and re-renders with
							// DateFormatUtil's default format; if parsing fails the error is
							// logged and the original text is kept.
							Date date = DateFormatUtil.parse(value.toString(), datefmt);
							value = DateFormatUtil.format(date);
						} catch (ParseException e) {
							logger.error(e.getMessage(),e);
						}
						
						dataObject.set(key, value);
						context.set(tmpPath, value);
					}
				}
				// The whole JSON document is rewritten from the context so that changes to the
				// rows reach the data object.
				dataObject.setData(context.jsonString());
			}
			
		}else{
			formatDateByKey(dataObject, fieldOptions, key);
		}
	}

	/**
	 * Reformats one value in place, and only when it is present and the field uses a custom
	 * format.
	 */
	private void formatDateByKey(DataObjectModel dataObject, JSONObject fieldOptions, String key) {
		Object value = dataObject.get(key);
		
		if(BeanUtils.isEmpty(value)){
			return;
		}
		
		String datefmtType = JsonUtil.getString(fieldOptions,"datefmt_type");
		if("custom".equalsIgnoreCase(datefmtType)){
			String datefmt = JsonUtil.getString(fieldOptions,"datefmt");
			try {
				Date date = DateFormatUtil.parse(value.toString(), datefmt);
				value = DateFormatUtil.format(date);
			} catch (ParseException e) {
				// On a parse failure the unchanged value is written back, so the stored data is
				// not lost.
				logger.error(e.getMessage(),e);
			}
			dataObject.set(key, value);
		}
	}

	private void setAutoNumber(DataObjectModel dataObject, JSONObject fieldOptions, String key, List<String> list) {
		// A field flagged init gets its number elsewhere, so none is drawn here.
		boolean init = JsonUtil.getBoolean(fieldOptions, "init");
		if(init){
			return;
		}
		
		Object value = dataObject.get(key);
		// An existing value is kept; numbers are drawn only for empty fields, which also makes a
		// repeated formatting pass draw nothing.
		if(BeanUtils.isNotEmpty(value)){
			return;
		}
		String identity = JsonUtil.getString(fieldOptions, "identity");
		if(key.split("\\.").length > 2){
			String path = handlerPath(key);
			int lastIndex = path.lastIndexOf(".");
			String arrayPath = path.substring(0, lastIndex);
			Object val = dataObject.get(arrayPath);
			//上级节点不是数组时，按键直接生成流水号
			if(BeanUtils.isEmpty(val) || !JsonUtil.isJsonArray(val.toString())){
				// The alias is recorded just before each draw, so the list holds one entry per
				// number requested.
				list.add(identity);
				value = genAutoNumber(identity);
				dataObject.set(key, value);
			}else{
				String keyName = path.substring(lastIndex + 1);
				
				String data = dataObject.getData();
				List<Object> items = JsonPath.parse(data).read(arrayPath + "[*]");
				Configuration conf = Configuration.defaultConfiguration().addOptions(Option.SUPPRESS_EXCEPTIONS).addOptions(Option.DEFAULT_PATH_LEAF_TO_NULL);
				DocumentContext context = JsonPath.using(conf).parse(data);
				// Every row of the sub-array receives its own freshly drawn number, one draw per
				// row.
				for (int i = 0; i < items.size(); i++) {
					list.add(identity);
					value = genAutoNumber(identity);
					
					String tmpPath = arrayPath+"["+i+"]"+"."+keyName;
					
					context.set(tmpPath, value);
				}
				dataObject.setData(context.jsonString());
			}
		}else{
			list.add(identity);
			value = genAutoNumber(identity);
			dataObject.set(key, value);
		}
	}
	
	
	/**
	 * Replaces the leading word segment with the JsonPath root, so items.day inside
	 * leave.items.day becomes $.items.day; a key with no dot is returned unchanged.
	 */
	private  String handlerPath(String path){
	    Pattern regex = Pattern.compile("^(\\w+)\\..*");
	    Matcher regexMatcher = regex.matcher(path);
	    if (regexMatcher.find()) {
	        String pathFirstNode = regexMatcher.group(1);
	        return path.replaceFirst(pathFirstNode, "\\$");
	    }else{
	    	return path;
	    }
	}
	
	//处理表单布局控件数据
	private void layoutFormatFormData(DataObjectModel dataObject, JSONObject options,String code, List<String> list) {
        // Each layout column carries its own list of fields, which are handled with the same type
        // dispatch as top-level fields.
        JSONArray columns = JsonUtil.getJSONArray(options, "columns");
		for(int i = 0; i < columns.size(); i++) {
			JSONObject column = (JSONObject) columns.get(i);
			JSONArray fields = JsonUtil.getJSONArray(column, "fields");
			if(!JsonUtil.isEmpty(fields)){
				for(int j = 0; j < fields.size(); j++) {
					JSONObject field = (JSONObject) fields.get(j);
					String name = JsonUtil.getString(field, "name");
					String fieldType = JsonUtil.getString(field, "field_type");
					String key = code + "." + name;
					JSONObject fieldOptions = JsonUtil.getJSONobject(field, "field_options");
					if(FieldType.AUTO_NUMBER.key().equalsIgnoreCase(fieldType) || FieldType.DATE_PICKER.key().equalsIgnoreCase(fieldType)){
						formatFormData(dataObject,fieldType,fieldOptions,key,list);
					}else if(FieldType.TABLE.key().equalsIgnoreCase(fieldType)){
						subFormatFormData(dataObject,fieldOptions,code,name,list);
					}else if (FieldTypeNonInput.GRID.key().equalsIgnoreCase(fieldType)
							|| FieldTypeNonInput.TABS.key().equalsIgnoreCase(fieldType)
							|| FieldTypeNonInput.STEPS.key().equalsIgnoreCase(fieldType)
							|| FieldTypeNonInput.COLLAPSE.key().equalsIgnoreCase(fieldType)
							|| FieldTypeNonInput.FIELDSET.key().equalsIgnoreCase(fieldType)
							|| FieldTypeNonInput.CARD.key().equalsIgnoreCase(fieldType)){
						// Nested layouts recurse with the same code, so their fields keep the
						// prefix of the enclosing level.
						layoutFormatFormData(dataObject,fieldOptions,code,list);
					}
				}
			}
		
		}
	}
	
	//动态子表的数据格式化
	private void subFormatFormData(DataObjectModel dataObject, JSONObject sub,String code,String name,List<String> list) {
		// Formats the rows of one sub-table: each sub-field definition is applied to every row
		// when the data is an array, or to the single object otherwise.
		JSONArray columns = JsonUtil.getJSONArray(sub, "columns");
		String subCode = code+"."+name;
		// Sub-table data is looked up by the field name at the top level of the data JSON, not
		// under the definition code.
		JSONObject data = JSONObject.fromObject(JacksonUtil.toMap(dataObject.getData()));
		if(data.containsKey(name)){
			JSONArray subdatas = null; 
			JSONObject subdataObj = null;
			if(JsonUtil.isJsonArray(data.getString(name))){
				subdatas = JsonUtil.getJSONArray(data, name);
			}else{
				subdataObj = JsonUtil.getJSONobject(data, name);
			}
			//处理子表的多条数据
	    	Iterator<JSONObject> subitem = columns.iterator();
	    	while(subitem.hasNext()){
	    		JSONObject subJson = subitem.next();
	    		String subName = JsonUtil.getString(subJson, "name");
	    		String subFieldType = JsonUtil.getString(subJson, "field_type");
	    		JSONObject subFieldOptions = JsonUtil.getJSONobject(subJson, "field_options");
	    		// Sub-fields without options are skipped, as at the top level.
	    		if(JsonUtil.isEmpty(subFieldOptions)){
					continue;
				}
				if(FieldType.DATE_PICKER.key().equalsIgnoreCase(subFieldType)){
					if(subdatas != null){
						Iterator<JSONObject> subdata = subdatas.iterator();
						while(subdata.hasNext()){
							JSONObject subDataJson = subdata.next();
							jsonFormatData(subDataJson,subFieldOptions,subName);
						}
					}else if(subdataObj != null){
						jsonFormatData(subdataObj,subFieldOptions,subName);	
					}
					// The changed rows are written back under code.name after each date column, so
					// the data object reflects the formatted values.
					updateDataObject(dataObject, subCode, subdatas, subdataObj);
					//添加对自动流水号的支持
				}else if(FieldType.AUTO_NUMBER.key().equalsIgnoreCase(subFieldType)){
					if(subdatas != null){
						Iterator<JSONObject> subdata = subdatas.iterator();
						while(subdata.hasNext()){
							JSONObject subDataJson = subdata.next();
							jsonFormatDataForAutoNumber(subDataJson,subFieldOptions,subName, list);
						}
					}else if(subdataObj != null){
						jsonFormatDataForAutoNumber(subdataObj,subFieldOptions,subName, list);
					}
					updateDataObject(dataObject, subCode, subdatas, subdataObj);
					//子表中的布局控件
				}else if (FieldTypeNonInput.GRID.key().equalsIgnoreCase(subFieldType)
						|| FieldTypeNonInput.TABS.key().equalsIgnoreCase(subFieldType)
						|| FieldTypeNonInput.STEPS.key().equalsIgnoreCase(subFieldType)
						|| FieldTypeNonInput.COLLAPSE.key().equalsIgnoreCase(subFieldType)
						|| FieldTypeNonInput.FIELDSET.key().equalsIgnoreCase(subFieldType)
						|| FieldTypeNonInput.CARD.key().equalsIgnoreCase(subFieldType)){
					// A layout inside a sub-table passes code.name as its prefix, which yields the
					// three-segment keys handled by the array branches above.
					String key = code + "." + name;
					layoutFormatFormData(dataObject,subFieldOptions,key,list);
				}
	    	}
		}
	}
	
   //更新dataObject中子表数据
   private void updateDataObject(DataObjectModel dataObject, String subCode, JSONArray subdatas, JSONObject subdataObj) {
		// An array is stored as the JSON array itself, while a single row is stored as its JSON
		// string.
		if(subdatas != null){
			dataObject.set(subCode, subdatas);
		}
		if(subdataObj != null){
			dataObject.set(subCode, subdataObj.toString());
		}
   }
	
	/**
	 * 保存业务数据对象---> 业务数据实例
	 * 
	 * @param dataObject  数据对象模型
	 * @return
	 */
	private BoResultVo saveBoData2Instance(DataObjectModel dataObject) {
		
		// Formatting runs here as well, so instance-only saves also get dates and serial numbers.
		BoResultVo boResult = new BoResultVo(); 
		boResult.setSaveMode("instance");
		BoDefPo boDef = null;
		// The definition id is taken from the data object, or from its definition when missing.
		// The result's boDef is filled only in that second case.
		String defId = dataObject.getDefId();
		if(BeanUtils.isEmpty(defId)){
			boDef = dataObject.getBoDef();
			defId = boDef.getId();
			if(BeanUtils.isEmpty(defId)){
				// An unpublished definition has no id, and an instance cannot be stored against
				// it.
				throw new BoBaseException("保存DataObject到数据库之前需要发布对应的BoDef");
			}
			dataObject.setDefId(defId);
		}
		
		//格式化formOptions数据
		List<String> list = formatFormData(dataObject);
		
		try{
			String instanceId = dataObject.getId();
			BoInstancePo instance = null;
			// No id means a new instance: a generated id and the current time are assigned before
			// the entity is built. Otherwise the existing record is updated.
			if(BeanUtils.isEmpty(instanceId)){
				String id = UniqueIdUtil.getId();
				dataObject.setId(id);
				dataObject.setCreateTime(new Date());
				instance = BoInstanceBuilder.build(dataObject);
				// The built entity is handed to the inherited domain state that create() and
				// update() then persist.
				setData(instance);				//设置业务对象实例 json格式的数据对象
				create();
				boResult.setAction("add");
			}else{
				instance = BoInstanceBuilder.build(dataObject);	
				setData(instance);
				update();
				boResult.setAction("upd");
			}
		}catch(Exception e){
			//回收流水号
			recoverAutoNumbers(list);
			// As with table saves, drawn numbers are recovered before the failure propagates.
			throw e;
		}
		boResult.setResultId(dataObject.getId());				//通过id可查询业务对象实例数据
		boResult.setBoDef(boDef);								//业务对象定义
		boResult.setDataObject(dataObject);				//业务对象的结构信息
		return boResult;
	}
	
	/**
	 * Reformats one sub-row date in place, leaving empty values and non-custom formats alone; a
	 * parse failure keeps the original text.
	 */
	private void jsonFormatData(JSONObject subDataJson,JSONObject subFieldOptions,String subName){
		String value = JsonUtil.getString(subDataJson, subName);
		if(StringUtil.isNotEmpty(value)){
			String datefmtType = JsonUtil.getString(subFieldOptions,"datefmt_type");
			if("custom".equalsIgnoreCase(datefmtType)){
				String datefmt = JsonUtil.getString(subFieldOptions,"datefmt");
				try {
					Date date = DateFormatUtil.parse(value, datefmt);
					value = DateFormatUtil.format(date);
				} catch (ParseException e) {
					logger.error(e.getMessage(),e);
				}
				subDataJson.element(subName, value);
			}
		}
	}
	
	/**
	 * Fills one sub-row's serial field unless the field is flagged init or the row already has a
	 * value.
	 */
	private void jsonFormatDataForAutoNumber(JSONObject subDataJson,JSONObject subFieldOptions,String subName,List<String> list){
		boolean init = JsonUtil.getBoolean(subFieldOptions, "init");
		if(init){
			return;
		}
		
		String value = JsonUtil.getString(subDataJson, subName);
		if(BeanUtils.isNotEmpty(value)){
			return;
		}
		String identity = JsonUtil.getString(subFieldOptions, "identity");
		list.add(identity);
		value = genAutoNumber(identity);
		subDataJson.element(subName, value);
	}
	
	/**
	 * A missing alias is rejected before the identifier service is called.
	 */
	private String genAutoNumber(String identity){
		if(BeanUtils.isEmpty(identity)){
			throw new BoBaseException("未获取流水号参数！");
		}
		
		APIResult<String> identityResult = identityService().getNextIdByAlias(identity);
		if(identityResult.isSuccess()){
			return identityResult.getData();
		}else{
			// A failed draw raises the service's reported cause instead of returning a number.
			throw new BaseException(identityResult.getCause());
		}
	}
	
	/**
	 * Returns each recorded number through the service, one call per list entry. If a recovery
	 * fails, its exception stops the loop and replaces the exception that triggered the recovery.
	 */
	private void recoverAutoNumbers(List<String> list){
		if(BeanUtils.isEmpty(list))
			return;
		for (String identity : list) {
			APIResult<?> result = identityService().recoverByAlias(identity);
			if(!result.isSuccess()){
				throw new BaseException(result.getCause());
			}
		}
	}
	
	
	/**
	 * 去除冗余的字段
	 * @param boTable
	 * @param boDef
	 */
	private void filterTableColumn(BoTablePo boTable, BoDefPo boDef) {
		// A missing table or definition ends this branch quietly, which also ends the recursion
		// for sub-definitions without a table.
		if (BeanUtils.isEmpty(boTable) || BeanUtils.isEmpty(boDef)) {
			return;
		}
		// Columns are removed from the table's own list in place, so SQL generation afterwards
		// sees only columns backed by a definition attribute.
		List<Column> colList = boTable.getColumnList();
		List<BoAttributePo> attrList = boDef.getAttrList();

		Column col = null;
		Iterator<Column> ite = colList.iterator();
		while (ite.hasNext()) {
			col = ite.next();
			if (isExist(attrList, col)) {
				continue;
			}
			ite.remove();
		}
		
		List<BoDefPo> subDefList = boDef.getSubDefList();
		if (BeanUtils.isNotEmpty(subDefList)) {
			String prefix = "";
			BoTablePo subBoTable = null;
			String subTableName = null;
			for (BoDefPo defPo : subDefList) {
				prefix = "";
				// Sub-tables of types other than OUT get the configured name prefix, with T_ as
				// the default; OUT tables use the bare code.
				if(!BoType.OUT.getValue().equals(defPo.getBoType())){
					prefix = AppUtil.getProperty("business.table.profix", "T_", true);
				}
				// For example, a non-OUT sub-definition coded item with the default prefix is
				// looked up as T_item.
				subTableName = prefix + defPo.getCode();
				subBoTable = boTable.getSubTableByName(subTableName);
				filterTableColumn(subBoTable, defPo);
			}
		}
	}

	/**
	 * Matches a column to an attribute by comparing the attribute code with the column's attribute
	 * code; the first match ends the search.
	 */
	private boolean isExist(List<BoAttributePo> attrList, Column col) {
		for (BoAttributePo attr : attrList) {
			if (attr.getCode().equals(col.getAttrCode()))// 在业务属性的编码字段中
			{
				return true;
			}
		}
		return false;
	}



	/**
	 * 删除数据对象
	 * @param saveMode			保存方式    table | instance | all  (   表数据 | 业务实例数据 | 两种都删除)
	 * @param code				对象编码
	 * @param ids				业务数据对象的主键ID
	 */
	public void removeDataObject(String saveMode, String code, String[] ids) {
		// Mode all deletes the table rows first and then the instance records, using the same ids
		// for both; any other mode does nothing.
		if("table".equalsIgnoreCase(saveMode)){
			removeBoDataFromTable(code, ids);
		}else if("instance".equalsIgnoreCase(saveMode)){
			deleteByIds(ids);
		}else if("all".equalsIgnoreCase(saveMode)){
			removeBoDataFromTable(code, ids);
			deleteByIds(ids);
		}
	}
	
	/**
	 * 按对象编码查找物理表，并删除其中对应主键的数据。
	 * 
	 * @param code
	 * @param ids
	 */
	private void removeBoDataFromTable(String code, String[] ids) {
		// Without a version, the definition version stored on the matching table is used.
		BoTablePo boTable = boTableRepository().getByDefCode(code);
		if (BeanUtils.isEmpty(boTable)) {
			throw new BoBaseException("业务对象未生成物理表");
		}
		removeBoDataFromTable(code, boTable.getDefVersion(), ids, boTable);
	}

	public void removeDataObject(String saveMode, String code,Integer version, String[] ids) {
		if ("table".equalsIgnoreCase(saveMode)) {
			removeBoDataFromTable(code,version, ids);
		} else if ("instance".equalsIgnoreCase(saveMode)) {
			deleteByIds(ids);
		} else if ("all".equalsIgnoreCase(saveMode)) {
			removeBoDataFromTable(code,version, ids);
			deleteByIds(ids);
		}
	}

	private void removeBoDataFromTable(String code,Integer version, String[] ids) {
		// A missing version defaults to 1.
		if(BeanUtils.isEmpty(version)){
			version = 1;
		}
		
		// The for-update flag surrounds only the table lookup.
		boTableRepository().setForUpdate();
		BoTablePo boTable = boTableRepository().getByDefCode(code,version);
		boTableRepository().removeForUpdate();
		
		if (BeanUtils.isEmpty(boTable)) {
			throw new BoBaseException("业务对象未生成物理表");
		}
		removeBoDataFromTable(code, version, ids, boTable);
	}
	
	/**
	 * Builds delete statements for every given key from the stored row data, then runs them
	 * together as one execute call on the table's data source.
	 */
	private void removeBoDataFromTable(String code,Integer version, String[] ids, BoTablePo boTable) {
		DataObjectModel dataObject = null;
		Map<String, Object> instDataMap = null;
		try {
			physicalTableDataHandler().setMybatisNamedParamter();
			
			Map<String, List<Object[]>> sqls = new LinkedHashMap<String, List<Object[]>>(16);
			// Each key's stored data is reloaded, because the delete SQL is generated from the
			// full row map, including sub-table rows.
			for (String pk : ids) 
			{
				boInstanceRepository().setForUpdate();
				dataObject = boInstanceRepository().getDataObjectModel("table", pk, code, version);
				boInstanceRepository().removeForUpdate();
				instDataMap = dataObject.instData2Map();
				
				List<SqlMapVo> sqlMaps = physicalTableDataHandler().genSqlMap(boTable, instDataMap, "del", null);
				
				if (!BeanUtils.isEmpty(sqlMaps)) {
					for (SqlMapVo sqlMap : sqlMaps) {
						logger.debug("=====> sql={}, params={}", sqlMap.getSql(), Arrays.toString(sqlMap.getParams().get(0)));
						String sqlpk = sqlMap.getMainKey();
						// Deletes always evict any cached entry for the statement's main key when
						// caching is on.
						if (isCacheOpenning() && (StringUtil.isNotBlank(sqlpk))) {
							getCache().evict(getCacheName(), sqlpk);
							logger.debug("<==Caching==> Evicting <{}> data from cache...", sqlpk);
						}
						// Deletes that share SQL text are merged into one batch entry, as in the
						// save path.
						List<Object[]> params = sqls.get(sqlMap.getSql());
						if (BeanUtils.isEmpty(params)) {
							params = sqlMap.getParams();
						} else {
							params.addAll(sqlMap.getParams());
						}
						sqls.put(sqlMap.getSql(), params);
					}
				}
			}
			
			//切换到物理表所属数据源执行
			try{
				String dsAlias = boTable.getDsAlias();
				DbContextHolder.setDataSource(dsAlias,null);
				
				commonDao().execute(sqls);
			}finally {
				DbContextHolder.clearDataSource();
			}
		}finally {
			// The named-parameter mode is switched off even when loading or execution fails.
			physicalTableDataHandler().removeMybatisNamedParamter();
		}
	}
	
}
