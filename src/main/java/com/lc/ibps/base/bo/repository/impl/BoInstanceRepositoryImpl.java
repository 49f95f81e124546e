/*
 * Builds DataObjectModel instances for business objects, filling them with data read either from
 * physical tables (save mode "table") or from stored instance records (save mode "instance"). In
 * table mode the business definition and its table are resolved first. PhysicalTableDataHandler
 * then generates SQL, the master row is read and cached under bizId, and sub-tables are loaded
 * recursively into nested maps keyed by their definition code. The tree is serialized to JSON and
 * set on the model with its "version". Collaborators are fetched lazily from the application
 * context, and further methods split or extend the sub-object models kept under a key of an
 * existing model.
 */
package com.lc.ibps.base.bo.repository.impl;

import com.lc.ibps.api.bo.constants.BoRelation;
import com.lc.ibps.base.bo.adapter.BoModelAdapter;
import com.lc.ibps.base.bo.adapter.BoModelAdapterFactory;
import com.lc.ibps.base.bo.data.DataObjectModelFactory;
import com.lc.ibps.base.bo.domain.BoInstance;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.handler.PhysicalTableDataHandler;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.model.SqlMapVo;
import com.lc.ibps.base.bo.persistence.builder.DataObjectModelBuilder;
import com.lc.ibps.base.bo.persistence.dao.BoInstanceQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoInstancePo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.base.bo.util.ColumnUtil;
import com.lc.ibps.base.bo.util.FormAndDataTemplateOptimizeUtil;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringConverter;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.jdbc.JdbcTemplateProvider;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.oschina.j2cache.CacheObject;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.support.rowset.ResultSetWrappingSqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.stereotype.Repository;
import org.springframework.util.Assert;

/**
 * <pre> 
 * 描述：业务实例仓库接口实现
 * </pre>
 */
@Repository
public class BoInstanceRepositoryImpl extends AbstractRepository<String, BoInstancePo, BoInstance>implements BoInstanceRepository {
	private static final Logger logger = LoggerFactory.getLogger(BoInstanceRepositoryImpl.class);
	/**
	 * These collaborators stay null until first use, so code must go through the matching accessor
	 * methods below rather than read the fields directly.
	 */
	private BoInstanceQueryDao boInstanceQueryDao;
	private BoDefRepository boDefRepository;
	private BoTableRepository boTableRepository;
	private PhysicalTableDataHandler physicalTableDataHandler;
	private JdbcTemplateProvider jdbcTemplateProvider;

	/**
	 * The first call looks the bean up through AppUtil and stores it in the field, and later calls
	 * reuse that stored reference.
	 */
	public BoInstanceQueryDao boInstanceQueryDao() {
		if (boInstanceQueryDao == null) {
			boInstanceQueryDao = AppUtil.getBean(BoInstanceQueryDao.class);
		}
		return boInstanceQueryDao;
	}

	public BoDefRepository boDefRepository() {
		if (boDefRepository == null) {
			boDefRepository = AppUtil.getBean(BoDefRepository.class);
		}
		return boDefRepository;
	}

	public BoTableRepository boTableRepository() {
		if (boTableRepository == null) {
			boTableRepository = AppUtil.getBean(BoTableRepository.class);
		}
		return boTableRepository;
	}

	public PhysicalTableDataHandler physicalTableDataHandler() {
		if (physicalTableDataHandler == null) {
			physicalTableDataHandler = AppUtil.getBean(PhysicalTableDataHandler.class);
		}
		return physicalTableDataHandler;
	}

	public JdbcTemplateProvider jdbcTemplateProvider() {
		if (jdbcTemplateProvider == null) {
			jdbcTemplateProvider = AppUtil.getBean(JdbcTemplateProvider.class);
		}
		return jdbcTemplateProvider;
	}

	@Override
	public BoInstance newInstance() {
		BoInstancePo po = new BoInstancePo();
		// The domain object comes from the bean container rather than a constructor, then gets a
		// fresh empty persistence object as its data.
		BoInstance boInstance = AppUtil.getBean(BoInstance.class);
		boInstance.setData(po);
		return boInstance;
	}

	@Override
	public BoInstance newInstance(BoInstancePo po) {
		BoInstance boInstance = AppUtil.getBean(BoInstance.class);
		boInstance.setData(po);
		return boInstance;
	}

	@Override
	protected IQueryDao<String, BoInstancePo> getQueryDao() {
		return boInstanceQueryDao();
	}

	@Override
	public String getInternalCacheName() {
		// Same cache region name as BoTableRelRepositoryImpl, so both repositories use the
		// "ibps.bo" region.
		return "ibps.bo";
	}

	/**
	 * 从JSON数据中获取版本
	 * 
	 * @param data
	 * @return
	 */
	private int getDataVersion(String data) {
		// Parses the JSON text into a map and reads its "version" entry, so {"version":"3"} yields
		// 3 while a missing or empty entry yields 0.
		JSONObject jsonObject = JSONObject.fromObject(JacksonUtil.toMap(data));
		String v = JsonUtil.getString(jsonObject, "version");
		if (StringUtil.isEmpty(v)) {
			return 0;
		}
		return StringConverter.toInteger(v);
	}

	/**
	 * 获取数据
	 * 
	 * @param boTable
	 * @param bizId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private String getData(BoTablePo boTable, String bizId) {

		// The master row is read with isMaster true; if nothing comes back, the JSON of an empty
		// map is returned and sub-tables are never queried.
		Map<String, Object> data = getData(boTable, bizId, true);

		if (BeanUtils.isEmpty(data)) {
			return JsonUtil.getJSONString(MapUtils.EMPTY_MAP);
		}
		// 获取子数据
		getSubData(data, bizId, boTable.getSubTableList());
		return JsonUtil.getJSONString(data);
	}

	/**
	 * 获取数据
	 * 
	 * @param boTable
	 * @param bizId
	 * @param isMaster
	 *            是否主数据
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> getData(BoTablePo boTable, String bizId, boolean isMaster) {
		Map<String, Object> map = null;
		// 读取缓存
		if (isCacheOpenning()) {
			// The cache is keyed by bizId alone within this repository's cache name, and a
			// non-null cached map short-circuits the database query.
			CacheObject cacheObject = getCache().get(getCacheName(), bizId, new boolean[] { true });
			map = (Map<String, Object>) cacheObject.getValue();
			if (null != map) {
				logger.debug("<==Caching==> Return <{}> data from cache level <{}>.", bizId, (cacheObject.getLevel()));
				return map;
			}
		}

		// The generated SqlMapVo supplies the SQL text, its parameters and the data source alias
		// used to pick the JdbcTemplate.
		final SqlMapVo sqlMap = physicalTableDataHandler().genSqlMap(boTable, bizId, isMaster);
		final SqlRowSet sqlRowSet = jdbcTemplateProvider().queryForRowSet(jdbcTemplateProvider().getJdbcTemplate(sqlMap.getDsAlias()), sqlMap.getSql(),
				sqlMap.getParam());
		// The cast exposes the underlying JDBC ResultSet, which ColumnUtil.getValue reads column
		// by column.
		ResultSetWrappingSqlRowSet rowSet = (ResultSetWrappingSqlRowSet) sqlRowSet;
		List<BoColumnPo> boColumnList = boTable.getBoColumnList();
		try {
			// Each row replaces map, so map ends holding the last row read; with no rows it stays
			// null.
			while (rowSet.next()) {
				map = new HashMap<String, Object>();
				ResultSet rs = rowSet.getResultSet();
				for (BoColumnPo bc : boColumnList) {
					// Keys are the columns' attribute codes, not physical column names, which is
					// what later sub-table lookups use.
					map.put(bc.getAttrCode(), ColumnUtil.getValue(bc, rs));
				}
			}
		} catch (SQLException e) {
			throw new BoBaseException("获取业务数据失败," + e.getMessage(), e);
		}
		if (isCacheOpenning()) {
			// The row map is stored under bizId so a later call with the same bizId is served from
			// the cache.
			getCache().set(getCacheName(), bizId, map);
		}
		return map;
	}

	/**
	 * 获取子表数据
	 * 
	 * @param boTable
	 * @param bizId
	 * @return
	 */
	private List<Map<String, Object>> getSubData(BoTablePo boTable, String bizId) {

		// Unlike the master read, every row is kept as its own map in query order and nothing is
		// cached; an SQLException on any row aborts the whole read.
		final SqlMapVo sqlMap = physicalTableDataHandler().genSqlMap(boTable, bizId, false);
		final SqlRowSet sqlRowSet = jdbcTemplateProvider().queryForRowSet(jdbcTemplateProvider().getJdbcTemplate(sqlMap.getDsAlias()), sqlMap.getSql(),
				sqlMap.getParam());
		ResultSetWrappingSqlRowSet rowSet = (ResultSetWrappingSqlRowSet) sqlRowSet;
		List<BoColumnPo> boColumnList = boTable.getBoColumnList();
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		while (rowSet.next()) {
			Map<String, Object> map = new HashMap<String, Object>();
			try {
				ResultSet rs = rowSet.getResultSet();
				for (BoColumnPo bc : boColumnList) {
					map.put(bc.getAttrCode(), ColumnUtil.getValue(bc, rs));
				}
			} catch (SQLException e) {
				throw new BoBaseException("获取业务数据失败," + e.getMessage(), e);
			}
			datas.add(map);
		}
		return datas;
	}

	/**
	 * 获取子表数据
	 * 
	 * @param pdata
	 *            主表数据
	 * @param bizId
	 * @param subTableList
	 *            子表
	 */
	private void getSubData(Map<String, Object> pdata, String bizId, List<BoTablePo> subTableList) {
		// A null or empty list leaves pdata unchanged, which also ends the recursion.
		if (BeanUtils.isEmpty(subTableList)) {
			return;
		}
		String key = null, val = null;
		for (BoTablePo subTable : subTableList) {
			// 如果子表有外键，则使用子表外键；否则使用子表主键
			key = subTable.getPrimayKey().get(0).getAttrCode();
			val = bizId;
			// 用父节点的id来查找
			if (BeanUtils.isNotEmpty(subTable.getFkRelColumn())) {
				key = subTable.getFkRelColumn().getAttrCode();
				val = pdata.get(key).toString();
			}
			List<BoTablePo> subs = subTable.getSubTableList();
			// 一对一处理
			if (BoRelation.ONE2ONE.getValue().equals(subTable.getRelation())) {
				List<Map<String, Object>> subData = getSubData(subTable, val);
				Map<String, Object> data = BeanUtils.isNotEmpty(subData) ? subData.get(0) : null;
				if (BeanUtils.isEmpty(data)) {
					continue;
				}
				val = BeanUtils.isNotEmpty(data.get(key)) ? data.get(key).toString() : "";
				getSubData(data, val, subs);
				pdata.put(subTable.getDefCode(), data);
			} else if (BoRelation.ONE2MANY.getValue().equals(subTable.getRelation())) {
				// 一对多处理
				List<Map<String, Object>> datas = getSubData(subTable, val);
				if (BeanUtils.isEmpty(datas)) {
					continue;
				}
				for (Map<String, Object> data : datas) {
					if (BeanUtils.isNotEmpty(subs)) {
						val = data.get(key).toString();
						getSubData(data, val, subs);
					}
				}
				pdata.put(subTable.getDefCode(), datas);
			} else {
				// Any relation other than one-to-one or one-to-many aborts the whole read with an
				// exception.
				throw new BoBaseException("暂不支持【" + subTable.getRelation() + "】关系类型！");
			}
		}
	}

	@Override
	public DataObjectModel getDataObjectModelByCode(String code) {
		BoDefPo boDef = boDefRepository().getByCode(code);
		if (BeanUtils.isEmpty(boDef)) {
			return null;
		}
		return getDataObjectModelByBoDef(boDef);
	}

	@Override
	public DataObjectModel getDataObjectModelByCode(String code, Integer version) {
		BoDefPo boDef = boDefRepository().getByCode(code, version);
		if (BeanUtils.isEmpty(boDef)) {
			return null;
		}
		return getDataObjectModelByBoDef(boDef);
	}

	@Override
	public DataObjectModel getDataObjectModelByCode(String code, Object data) {
		BoDefPo boDef = boDefRepository().getByCode(code);
		if (BeanUtils.isEmpty(boDef)) {
			return null;
		}
		return getDataObjectModelByBoDef(boDef, data);
	}

	/**
	 * Unlike the other overloads, which return null for an unknown definition, this one throws,
	 * with code and version in the message.
	 */
	@Override
	public DataObjectModel getDataObjectModelByCode(String code, Integer version, Object data) {
		BoDefPo boDef = boDefRepository().getByCode(code, version);
		if (BeanUtils.isEmpty(boDef)) {
			throw new BoBaseException("业务对象找不到，code=" + code + ",version=" + version);
		}
		return getDataObjectModelByBoDef(boDef, data);
	}

	@Override
	public DataObjectModel getDataObjectModelFromDefData(BoDefPo boDef, Object data, String attrName) {
		DataObjectModel dataObject = getDataObjectModelByBoDef(boDef);
		dataObject.setAttrName(attrName);
		BoModelAdapter adapter = BoModelAdapterFactory.get(dataObject.getDataType());
		adapter.loadData(data, dataObject);
		return dataObject;
	}

	@Override
	public void mergeDataObjectModel(DataObjectModel dataObject, Object data) {
		BoModelAdapter adapter = BoModelAdapterFactory.get(dataObject.getDataType());
		adapter.loadData(data, dataObject);
	}

	@Override
	public DataObjectModel getDataObjectModel(String saveMode, String bizId, String code) {
		if (StringUtil.isEmpty(saveMode) || StringUtil.isEmpty(bizId)) {
			return null;
		}
		DataObjectModel dataObject = null;

		if ("table".equals(saveMode)) {
			dataObject = getDBDataObjectModel(code, bizId);
		} else if ("instance".equals(saveMode)) {
			dataObject = getInstanceDataObjectModel(code, bizId);
		}
		return dataObject;
	}

	@Override
	public DataObjectModel getDataObjectModel(String saveMode, String bizId, String code, Integer version) {
		if (StringUtil.isEmpty(saveMode) || StringUtil.isEmpty(bizId)) {
			return null;
		}
		DataObjectModel dataObject = null;

		if ("table".equals(saveMode)) {
			dataObject = getDBDataObjectModel(code, version, bizId);
		} else if ("instance".equals(saveMode)) {
			dataObject = getInstanceDataObjectModel(code, version, bizId);
		}
		if (BeanUtils.isNotEmpty(dataObject)) {
			dataObject.setId(bizId);
		}
		return dataObject;
	}

	@Override
	public DataObjectModel getDataObjectModel(DataObjectModel model, String key) {
		// Returns null when the path names no sub-definition or the model holds no data under the
		// key.
		BoDefPo subBoDef = model.getSubBoDefByPath(key);
		if (BeanUtils.isEmpty(subBoDef)) {
			return null;
		}
		Object data = model.get(key);
		if (BeanUtils.isEmpty(data)) {
			return null;
		}
		return createSubDataObjectModel(subBoDef, data);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<DataObjectModel> getDataObjectModels(DataObjectModel model, String key) {
		BoDefPo subBoDef = model.getSubBoDefByPath(key);
		List<DataObjectModel> returnList = new ArrayList<DataObjectModel>();
		Object returnObj = model.get(key);
		if (BeanUtils.isEmpty(returnObj)) {
			return returnList;
		}
		DataObjectModel subObject = null;
		if (returnObj instanceof List) {
			List<Object> list = (List<Object>) returnObj;
			if (BeanUtils.isEmpty(list)) {
				return returnList;
			}
			for (Object obj : list) {
				if (BeanUtils.isEmpty(obj)) {
					continue;
				}
				subObject = createSubDataObjectModel(subBoDef, obj);
				if (BeanUtils.isNotEmpty(subObject)) {
					returnList.add(subObject);
				}
			}
		} else if (returnObj instanceof String) {
			try {
				// 字符串按JSON数组解析，失败时整体作为一条数据
				JSONArray jsonArray = JSONArray.fromObject(JacksonUtil.getDTOList((String) returnObj, Map.class));
				for (Object obj : jsonArray) {
					if (BeanUtils.isEmpty(obj)) {
						continue;
					}
					subObject = createSubDataObjectModel(subBoDef, obj);
					if (BeanUtils.isNotEmpty(subObject)) {
						returnList.add(subObject);
					}
				}
			} catch (Exception e) {
				subObject = createSubDataObjectModel(subBoDef, returnObj);
				if (BeanUtils.isNotEmpty(subObject)) {
					returnList.add(subObject);
				}
			}
		} else {
			subObject = createSubDataObjectModel(subBoDef, returnObj);
			if (BeanUtils.isNotEmpty(subObject)) {
				returnList.add(subObject);
			}
		}
		return returnList;
	}

	@Override
	public DataObjectModel createSubDataObjectModel(BoDefPo subBoDef, Object data) {
		if (BeanUtils.isEmpty(subBoDef)) {
			return null;
		}
		// 这里只有以code为key的才能创建子业务对象
		data = "{\"" + subBoDef.getCode() + "\":" + data + "}";
		// The sub-model is built from the sub-definition's own version, then its data is replaced
		// by the wrapped text.
		DataObjectModel subDataObject = getDataObjectModelByCode(subBoDef.getCode(), subBoDef.getVersion());
		subDataObject.setData(data.toString());
		return subDataObject;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void putDataObjectModel(DataObjectModel model, String key, DataObjectModel item) {
		// Rebuilds the current sub-models from the stored value, appends item and writes the whole
		// list back under key.
		List<DataObjectModel> list = getDataObjectModels(model, key);
		list.add(item);

		model.setDataObjects(key, list);
	}

	private DataObjectModel getDataObjectModelByBoDef(BoDefPo boDef) {
		return getDataObjectModelByBoDef(boDef, null);
	}

	/**
	 * The one-argument overload passes null data; the adapter is looked up from the model's data
	 * type only after the definition and save type are set.
	 */
	private DataObjectModel getDataObjectModelByBoDef(BoDefPo boDef, Object data) {
		DataObjectModel model = new DataObjectModel();

		model.setDefId(boDef.getId());
		model.setBoDef(boDef);

		model.setSaveType(boDef.getSaveType());
		BoModelAdapter adapter = BoModelAdapterFactory.get(model.getDataType());
		adapter.loadData(data, model);
		return model;
	}

	private DataObjectModel getDBDataObjectModel(String code, Integer version, String bizId) {
		// The versioned table path needs a non-empty version, while the unversioned path passes
		// null as the version to getByDefCode.
		if (StringUtil.isEmpty(code) || BeanUtils.isEmpty(version) || StringUtil.isEmpty(bizId)) {
			return null;
		}
		BoDefPo boDef = boDefRepository().getByCode(code, version);
		if (boDef == null) {
			return null;
		}
		BoTablePo boTable = boTableRepository().getByDefCode(code, version);
		if (boTable == null) {
			return null;
		}
		return getDataObjectModel(boDef, boTable, bizId);
	}

	private DataObjectModel getInstanceDataObjectModel(String code, String bizId) {
		// The instance record is fetched by bizId before the definition is checked and handed to
		// the builder as returned, together with a model from DataObjectModelFactory chosen by the
		// definition's data format.
		BoInstancePo po = get(bizId);
		BoDefPo boDef = boDefRepository().getByCode(code);
		if (boDef == null) {
			return null;
		}
		DataObjectModel dataObject = DataObjectModelFactory.get(boDef.getDataFormat());
		return DataObjectModelBuilder.build(dataObject, po, boDef);
	}

	private DataObjectModel getDBDataObjectModel(String code, String bizId) {
		if (StringUtil.isEmpty(code) || StringUtil.isEmpty(bizId)) {
			return null;
		}

		BoDefPo boDef = boDefRepository().getByCode(code);
		if (boDef == null) {
			return null;
		}
		BoTablePo boTable = boTableRepository().getByDefCode(code, null);
		if (boTable == null) {
			return null;
		}

		return getDataObjectModel(boDef, boTable, bizId);
	}

	private DataObjectModel getDataObjectModel(BoDefPo boDef, BoTablePo boTable, String bizId) {
		if (BeanUtils.isEmpty(boDef) || BeanUtils.isEmpty(boTable)) {
			return null;
		}
		// remove() on the provider runs in finally, so it is called whether the read succeeds or
		// throws.
		DataObjectModel dataObject = getDataObjectModelByBoDef(boDef);
		String data = null;
		try {
			data = getData(boTable, bizId);
			dataObject.setData(data);
			// The version comes from the "version" entry of the JSON just built, so data without
			// that entry gets version 0.
			dataObject.setVersion(getDataVersion(data));
		} finally {
			jdbcTemplateProvider().remove();
		}
		return dataObject;
	}

	private DataObjectModel getInstanceDataObjectModel(String code, Integer version, String bizId) {
		BoInstancePo po = get(bizId);
		BoDefPo boDef = boDefRepository().getByCode(code, version);
		if (boDef == null) {
			return null;
		}
		DataObjectModel dataObject = DataObjectModelFactory.get(boDef.getDataFormat());
		return DataObjectModelBuilder.build(dataObject, po, boDef);
	}

	@Override
	public void executeControlTransfer(DataObjectModel model) {
		// A null model fails at once through Spring's Assert, and the linkage handling runs only
		// when the model reports control transfer as enabled.
		Assert.notNull(model, "The DataObjectModel must not be null");
		// 没有用到表单数据配置特别处理配置
		if (!model.isControlTransferEnabled()) {
			return;
		}
		// 表单数据配置: 表单操作数据联动配置 特殊处理
		FormAndDataTemplateOptimizeUtil.formControlTransfer(model);
	}
}
