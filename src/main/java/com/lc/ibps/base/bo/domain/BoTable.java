/*
 * Keeps business-object table metadata in step with a definition and alters the matching physical
 * database tables. The metadata covers table records, their column records, attribute-column
 * mappings and parent-child relation rows. save converts a BoDefPo through the repository and runs
 * handleTable, which writes metadata through handleBoTable and then creates or alters physical
 * tables through handlePhysicalTable, recursing into sub tables. sync updates the top table's
 * metadata only, including deletion of columns no longer defined. Every write goes through the
 * inherited setData followed at once by create or update, because sub-table recursion calls
 * setData again and replaces the current data. The delete methods remove metadata, drop the
 * physical table, or do both.
 */
package com.lc.ibps.base.bo.domain;

import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.persistence.dao.BoTableDao;
import com.lc.ibps.base.bo.persistence.dao.BoTableQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.persistence.entity.BoTableRelPo;
import com.lc.ibps.base.bo.repository.BoAttrColumnRepository;
import com.lc.ibps.base.bo.repository.BoColumnRepository;
import com.lc.ibps.base.bo.repository.BoTableRelRepository;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.ITableOperator;
import com.lc.ibps.base.framework.table.model.Column;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Scope;
import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 * Title: 业务对象表
 * Description: 业务对象表领域对象接口实现。
 * </pre>
 * 
 */
@Transactional
@Scope("prototype")
public class BoTable extends AbstractDomain<String, BoTablePo> {
	
	/**
	 * Used only for debug output while physical columns are compared.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(BoTable.class);
	
	/**
	 * DAOs handed to the base class through getInternalDao and getInternalQueryDao.
	 */
	@Resource
	private BoTableDao boTableDao;
	@Resource
	private BoTableQueryDao boTableQueryDao;
	/**
	 * Injected lazily; converts definitions to BoTablePo and loads existing table records.
	 */
	@Resource
	@Lazy
	private BoTableRepository boTableRepository;
	/**
	 * Supplies BoTableRel instances that delete and batch-insert parent-child relation rows.
	 */
	@Resource
	@Lazy
	private BoTableRelRepository boTableRelRepository;
	@Resource
	@Lazy
	private BoColumnRepository boColumnRepository;
	@Resource
	@Lazy
	private BoAttrColumnRepository boAttrColumnRepository;
	/**
	 * Issues the DDL: create, drop, comment change, and batch add or alter of columns.
	 */
	@Resource
	private ITableOperator tableOperator;
	/**
	 * Reads whether a physical table exists and what columns it currently has.
	 */
	@Resource
	private ITableMeta tableMeta;

	/**
	 * Nothing to initialise.
	 */
	@Override
	protected void init() {
	}
	
	@Override
	protected IDao<String, BoTablePo> getInternalDao() {
		return boTableDao;
	}

	@Override
	protected IQueryDao<String, BoTablePo> getInternalQueryDao() {
		return boTableQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// Cache name returned to the base class.
		return "ibps.bo";
	}

	
	/**
	 * 保存业务对象表。
	 * @param boDefPo
	 */
	public void save(BoDefPo boDefPo) {
		// The conversion runs between setForUpdate and removeForUpdate; later lookups open the
		// same bracket themselves.
		boTableRepository.setForUpdate();
		BoTablePo boTable = boTableRepository.convertBoTable(boDefPo);
		boTableRepository.removeForUpdate();
		// Metadata is written first, then the physical table and its sub tables are created or
		// altered.
		handleTable(boTable);
	}
	
	/**
	 * 同步业务对象表。
	 * @param boDefPo
	 */
	public void sync(BoDefPo boDefPo) {
		boTableRepository.setForUpdate();
		BoTablePo boTable = boTableRepository.convertBoTable(boDefPo);
		boTableRepository.removeForUpdate();
		// The top table's physical table is not touched on this path, though each sub table goes
		// through handleTable, which also creates or alters its physical table.
		sync(boTable);
	}

	
	/**
	 * 同步业务对象表。
	 * @param boTable
	 * @return
	 */
	private BoTablePo sync(BoTablePo boTable) {
		try {
			syncBoTable(boTable);
		} catch (Exception e) {
			// Any failure is rethrown as BoBaseException with the cause's message appended.
			throw new BoBaseException("业务对象物理表操作出错！！！"+e.getMessage(), e);
		}
		return boTable;
	} 
	/**
	 * 同步业务对象表
	 * 
	 * @param boTable
	 */
	private void syncBoTable(BoTablePo boTable) {
		// The top table is updated without an existence check, so it must already be stored.
		setData(boTable);
		update();
	 	// 根据表id 获取字段表
		List<BoColumnPo> oldColumnList = boColumnRepository.findByTableId(boTable.getId()); 
		// 新字段表的字段
		List<BoColumnPo> newColumnList = boTable.getBoColumnList();

		// Splits columns into add, update and delete by case-insensitive name; see
		// calculateAttributes.
		Map<String, List<BoColumnPo>> returnMap = calculateAttributes(newColumnList, oldColumnList);
		handleAddAttribute(returnMap.get("add"), boTable);// 处理新增业务对象属性。
		handleUpdateAttribute(returnMap.get("update"), boTable); // 处理更新业务对象属性。
		// Only this path and not updateBoTable deletes column records that are absent from the new
		// definition.
		handleDeleteAttribute(returnMap.get("delete"), boTable);  // 处理删除业务对象属性。
		// 处理业务对象表关系。
		List<BoTablePo> subTableList = boTable.getSubTableList();
		if (BeanUtils.isEmpty(subTableList)) {
			return;
		}
		// 删除原来的关系重新保存。
		BoTableRel boTableRel = boTableRelRepository.newInstance();
		// Relations under the parent's path are removed before one relation row per sub table is
		// inserted again.
		boTableRel.deleteByPath(boTable.getPath());

		List<BoTableRelPo> boTableRelPos = new ArrayList<BoTableRelPo>();
		for (BoTablePo subTable : subTableList) {
			// Each sub table is saved, with its physical table, before its relation row is built
			// from its id, fk column, from column, relation type and path.
			handleTable(subTable);

			BoTableRelPo tableRelPo = new BoTableRelPo();
			tableRelPo.setParentId(boTable.getId());
			tableRelPo.setSubId(subTable.getId());
			

			tableRelPo.setFkColumn(subTable.getFkColumn());
			tableRelPo.setFromColumn(subTable.getFromColumn());

			tableRelPo.setRelation(subTable.getRelation());
			tableRelPo.setPath(subTable.getPath());

			boTableRelPos.add(tableRelPo);
		}
		boTableRel.setDatas(boTableRelPos);
		boTableRel.createBatch();
	}

	private BoTablePo handleTable(BoTablePo boTable) {
		try {
			handleBoTable(boTable);
			// Passing null makes handlePhysicalColumn read the existing columns from database
			// metadata instead of from an old definition.
			handlePhysicalTable(boTable, null);
		} catch (Exception e) {
			throw new BoBaseException("业务对象物理表操作出错！！！"+e.getMessage(), e);
		}
		return boTable;
	}

	/**
	 * 处理业务对象表。
	 * 
	 * @param boTable
	 */
	private void handleBoTable(BoTablePo boTable) {
		// 根据表id 获取表po
		boTableRepository.setForUpdate();
		// The presence of a stored record decides between creating and updating.
		BoTablePo po = boTableRepository.get(boTable.getId());
		boTableRepository.removeForUpdate();
		if (BeanUtils.isEmpty(po)) {// 处理新增BoTable。
			createBoTable(boTable);
		} else {// 处理更新BoTable。
			updateBoTable(boTable);
		}
	}
	/**
	 * 新增业务对象表
	 * @param boTable
	 */
	private void createBoTable(BoTablePo boTable) {
		// The creation time is set only when the record is new.
		boTable.setCreateTime(new Date());
		// create must follow setData directly, because the sub-table recursion below calls setData
		// again.
		setData(boTable);
		create();
		// 处理业务对象字段信息。
		List<BoColumnPo> boColumnList = boTable.getBoColumnList();
		createBoColumn(boColumnList, boTable);

		// 处理业务对象表关系。
		List<BoTablePo> subTableList = boTable.getSubTableList();
		if (BeanUtils.isEmpty(subTableList)) {
			return;
		}

		List<BoTableRelPo> boTableRelPos = new ArrayList<BoTableRelPo>();
		BoTableRel boTableRel = boTableRelRepository.newInstance();
		for (BoTablePo subTable : subTableList) {
			// Sub tables go through handleBoTable only, so no physical work happens here; no old
			// relations are deleted because the parent has just been created.
			handleBoTable(subTable);

			BoTableRelPo tableRelPo = new BoTableRelPo();
			tableRelPo.setParentId(boTable.getId());
			tableRelPo.setSubId(subTable.getId());
			

			tableRelPo.setFkColumn(subTable.getFkColumn());
			tableRelPo.setFromColumn(subTable.getFromColumn());

			tableRelPo.setRelation(subTable.getRelation());
			tableRelPo.setPath(subTable.getPath());

			boTableRelPos.add(tableRelPo);
		}
		boTableRel.setDatas(boTableRelPos);
		boTableRel.createBatch();
	}

	/**
	 * 新增业务对象字段
	 * @param boColumnList
	 * @param boTable
	 */
	private void createBoColumn(List<BoColumnPo> boColumnList,BoTablePo boTable) {
		// A null or empty list writes nothing.
		if(BeanUtils.isEmpty(boColumnList)) {
			return;
		}
		boAttrColumnRepository.setForUpdate();
		// The definition id of the first column is used to load mappings for the whole list, so
		// every column is expected to belong to that definition.
		List<BoAttrColumnPo> datas = boAttrColumnRepository.findByDefId(boColumnList.get(0).getDefId());
		boAttrColumnRepository.removeForUpdate();
		List<BoAttrColumnPo> boAttrColumnList = new ArrayList<BoAttrColumnPo>();
		// 处理业务对象字段信息。
		for (BoColumnPo column : boColumnList) {
			// Each column gets a fresh id, overwriting any id it carried.
			String columnId = UniqueIdUtil.getId();
			column.setId(columnId);
			column.setTableId(boTable.getId());

			// 根据字段名，获取业务对象属性Po
			BoAttrColumnPo boAttrColumnPo = match(column.getName(), datas);
			// match throws when a column name has no mapping, and this happens before either batch
			// write of this call.
			boAttrColumnPo.setTableId(boTable.getId());
			boAttrColumnList.add(boAttrColumnPo);
		}
		BoColumn boColumn = boColumnRepository.newInstance();
		boColumn.setDatas(boColumnList);
		// Columns are inserted first, then the matched mappings are updated with the table id.
		boColumn.createBatch();

		// 更新业务对象属性。(需要更新属性表中，字段与表中关联id到字段表id。)
		BoAttrColumn boAttrColumn = boAttrColumnRepository.newInstance();
		boAttrColumn.setDatas(boAttrColumnList);
		boAttrColumn.updateBatch();
	}
	
	/**
	 * 根据字段名，获取业务对象属性Po
	 * @param fieldName
	 * @param datas
	 * @return
	 */
	private BoAttrColumnPo match(String fieldName,List<BoAttrColumnPo> datas) {
		// Linear scan that compares names case-insensitively and returns the first hit, so
		// fieldName "f_name" matches a mapping with field name "F_NAME". With no hit it throws
		// BaseException.
		for (BoAttrColumnPo data  : datas) {
			if(fieldName.equalsIgnoreCase(data.getFieldName())) {
				return data ;
			}
		}
		throw new BaseException("业务对象属性映射数据不存在，请检查配置或数据！");
	}
	
	/**
	 * 更新业务对象表
	 * @param boTable
	 */
	private void updateBoTable(BoTablePo boTable) {
		// Columns missing from the new definition are neither deleted here nor in the physical
		// table.
		setData(boTable);
		update();
		// 获取现有字段表
		List<BoColumnPo> oldColumnList = boColumnRepository.findByTableId(boTable.getId());
		// 新字段表的字段
		List<BoColumnPo> newColumnList = boTable.getBoColumnList();

		Map<String, List<BoColumnPo>> returnMap = calculateAttributes(newColumnList, oldColumnList);
		// 处理新增业务对象属性。
		handleAddAttribute(returnMap.get("add"), boTable);
		// 处理更新业务对象属性。
		handleUpdateAttribute(returnMap.get("update"), boTable);

		// 处理业务对象表关系。
		List<BoTablePo> subTableList = boTable.getSubTableList();
		if (BeanUtils.isEmpty(subTableList)) {
			return;
		}
		// 删除原来的关系重新保存。
		BoTableRel boTableRel = boTableRelRepository.newInstance();
		boTableRel.deleteByPath(boTable.getPath());

		List<BoTableRelPo> boTableRelPos = new ArrayList<BoTableRelPo>();
		for (BoTablePo subTable : subTableList) {
			// Unlike createBoTable, each sub table goes through handleTable, which includes its
			// physical table.
			handleTable(subTable);

			BoTableRelPo tableRelPo = new BoTableRelPo();
			tableRelPo.setParentId(boTable.getId());
			tableRelPo.setSubId(subTable.getId());
			

			tableRelPo.setFkColumn(subTable.getFkColumn());
			tableRelPo.setFromColumn(subTable.getFromColumn());

			tableRelPo.setRelation(subTable.getRelation());
			tableRelPo.setPath(subTable.getPath());

			boTableRelPos.add(tableRelPo);
		}
		boTableRel.setDatas(boTableRelPos);
		boTableRel.createBatch();
	}
	
	/**
	 * 计算业务对象字段属性
	 * @param newColumnList
	 * @param oldColumnList
	 * @return
	 */
	private Map<String, List<BoColumnPo>> calculateAttributes(List<BoColumnPo> newColumnList,	List<BoColumnPo> oldColumnList) {
		// Matching is by case-insensitive name. For example, new [A, b, C] against old [a, B, D]
		// gives update [A, b], which take the ids of a and B, add [C] and delete [D]. Both input
		// lists are mutated.
		List<BoColumnPo> addColumnList = new ArrayList<BoColumnPo>(); // 新增字段
		List<BoColumnPo> updColumnList = new ArrayList<BoColumnPo>(); // 更新字段
		List<BoColumnPo> delColumnList = new ArrayList<BoColumnPo>(); // 删除字段
		Map<String, List<BoColumnPo>> resultMap = new HashMap<String, List<BoColumnPo>>();

		for (BoColumnPo newColumn : newColumnList) {
			boolean mark = true;// 标识一个字段是新增字段还是更新字段。ture是新增字段、false是更新字段
			for (int i = 0; i < oldColumnList.size(); i++) {
				BoColumnPo oldColumn = oldColumnList.get(i);
				if (newColumn.getName().equalsIgnoreCase(oldColumn.getName())) {
					// 同名字段以前就存在记录，就不算新增记录。
					newColumn.setId(oldColumn.getId());
					newColumn.setTableId(oldColumn.getTableId());
					updColumnList.add(newColumn);
					// The matched old entry is removed so it can match only once and is not
					// reported for deletion; break then keeps the index loop from skipping an
					// element.
					oldColumnList.remove(i);
					mark = false;
					break;
				}
			}
			// 表明是新增字段
			if (mark) {
				addColumnList.add(newColumn);
			}
		}
		resultMap.put("add", addColumnList);
		resultMap.put("update", updColumnList);
		// 处理delColumnList，oldColumnList中剩余的字段就是待删除字段
		for (BoColumnPo oldColumn : oldColumnList) {
			boolean mark = true;// 标识删除字段
			// A leftover old column escapes deletion only when a new column of the same name
			// remains, which happens only when the old list held that name twice. The matching new
			// entry is then removed from the list passed in.
			for (int i = 0; i < newColumnList.size(); i++) {
				BoColumnPo newColumn = newColumnList.get(i);
				if (newColumn.getName().equalsIgnoreCase(oldColumn.getName())) {
					newColumnList.remove(i);
					mark = false;
					break;
				}
			}
			if (mark) {
				delColumnList.add(oldColumn);
			}
		}
		resultMap.put("delete", delColumnList);
		return resultMap;
	}

	/**
	 * 处理业务对象新增属性
	 * @param list
	 * @param boTable
	 */
	private void handleAddAttribute(List<BoColumnPo> list, BoTablePo boTable) {
		// 处理业务对象字段信息。
		createBoColumn(list,boTable);
	}
	
	/**
	 * 处理更新属性。
	 * @param list
	 * @param boTable
	 */
	private void handleUpdateAttribute(List<BoColumnPo> list, BoTablePo boTable) {
		// A null or empty list skips both batch updates.
		if(BeanUtils.isEmpty(list)) {
			return;
		}
		
		boAttrColumnRepository.setForUpdate();
		// Mappings are loaded once for the definition id of the first column.
		List<BoAttrColumnPo> datas = boAttrColumnRepository.findByDefId(list.get(0).getDefId());
		boAttrColumnRepository.removeForUpdate();
		List<BoAttrColumnPo> boAttrColumnPos = new ArrayList<BoAttrColumnPo>();
		// 处理业务对象字段信息。
		for (BoColumnPo column : list) {
			// 根据字段名，获取业务对象属性Po
			BoAttrColumnPo boAttrColumnPo = match(column.getName(), datas);
			boAttrColumnPo.setTableId(boTable.getId());
			boAttrColumnPos.add(boAttrColumnPo);
		}
		BoColumn boColumn = boColumnRepository.newInstance();
		boColumn.setDatas(list);
		// Column rows are updated by the ids copied in calculateAttributes.
		boColumn.updateBatch();

		// 更新业务对象属性。(需要更新属性表中，字段与表中关联id到字段表id。)
		BoAttrColumn boAttrColumn = boAttrColumnRepository.newInstance();
		boAttrColumn.setDatas(boAttrColumnPos);
		boAttrColumn.updateBatch();
	}
	
	/**
	 * 处理删除属性
	 * @param list
	 * @param boTable
	 */
	private void handleDeleteAttribute(List<BoColumnPo> list, BoTablePo boTable) {
		// Each column record is deleted by id; an empty list deletes nothing, and attribute
		// mappings are not touched.
		BoColumn boColumn = boColumnRepository.newInstance();
		for (BoColumnPo column : list) {
			boColumn.delete(column.getId());
		}
	}

	/**
	 * 处理物理表。
	 * 
	 * @param boTable
	 * @param oldBoTable
	 * @return
	 * @throws SQLException
	 */
	private BoTablePo handlePhysicalTable(BoTablePo boTable, BoTablePo oldBoTable) throws SQLException {

		// An external table is never created or altered itself, but its sub tables are still
		// processed, each with no old definition.
		if ("Y".equals(boTable.getIsExternal())) {
			for(BoTablePo subBoTable : boTable.getSubTableList() ){
				handlePhysicalTable(subBoTable, null);
			}
			return null;
		}

		String tableName = boTable.getName();
		// An existing table gets a comment update when the comment is not empty, plus column
		// changes; a missing table is created from the whole definition.
		if (tableMeta.isTableExist(tableName)) {
			String comment = boTable.getComment();
			if (StringUtil.isNotEmpty(comment)) {
				tableOperator.updateTableComment(tableName, comment);
			}
			handlePhysicalColumn(boTable, oldBoTable);
		} else {
			tableOperator.createTable(boTable);
		}
		List<BoTablePo> subTableList = boTable.getSubTableList();
		for (BoTablePo subTable : subTableList) {
			BoTablePo oldSubTable = null;
			if (BeanUtils.isNotEmpty(oldBoTable)) {
				// The old sub table is found by name only when an old parent definition was given.
				oldSubTable = oldBoTable.getSubTableByName(subTable.getName());
			}
			handlePhysicalTable(subTable, oldSubTable);
		}
		return boTable;
	}

	/**
	 * 处理物理表字段。
	 * 
	 * @param boTable
	 * @param oldBoTable
	 * @throws SQLException
	 */
	private void handlePhysicalColumn(BoTablePo boTable, BoTablePo oldBoTable) throws SQLException {
		String tableName = boTable.getName();

		// Without a data source alias on the table, the default alias decides the database type.
		String dsAlias = StringUtils.isNotEmpty(boTable.getDsAlias()) ? boTable.getDsAlias() : DataSourceUtil.getDefaultDsAlias();
		String dbtype = DbUtil.getDBtypeByAliases(dsAlias);

		List<Column> newColumnList = boTable.getColumnList();
		List<Column> oldColumnList = null;
		// 默认数据源的表获取方式：依据表名来获取
		if (oldBoTable == null) {
			// With no old definition, the current columns come from the live table by name.
			oldColumnList = this.tableMeta.getColumnsByTableName(tableName);
		} else {
			oldColumnList = oldBoTable.getColumnList();
		}
		// 比较Column（业务字段）
		Map<String, List<Column>> returnMap = calculatePhysicalColumns(newColumnList, oldColumnList, dbtype);

		// 处理新增字段。
		handleAddPhysicalColumn(returnMap.get("add"), tableName);
		// 处理字段修改。
		handleUpdatePhysicalColumn(returnMap.get("update"), tableName);
	}

	/**
	 * 更新物理表字段。
	 * 
	 * @param list 更新的字段
	 * @param tableName 表名
	 * @throws SQLException
	 */
	private void handleUpdatePhysicalColumn(List<Column> list, String tableName) throws SQLException {
		if (BeanUtils.isEmpty(list)) {
			return;
		}
		// names holds only columns whose isPk is "N", while the full list is still passed to the
		// operator.
		List<String> names = new ArrayList<String>();
		for (Column column : list) { // 更新时不能更新PK字段名。
			if (column.getIsPk().equals("N")) {
				names.add(column.getName());
			}
		}
		tableOperator.updateColumnBatch(tableName, names, list);
	}

	/**
	 * 处理新增物理表字段。
	 * 
	 * @param list 新增的字段
	 * @param tableName 表名
	 * @throws SQLException
	 */
	private void handleAddPhysicalColumn(List<Column> list, String tableName) throws SQLException {
		if (BeanUtils.isEmpty(list)) {
			return;
		}
		tableOperator.addColumnBatch(tableName, list);
	}

	/**
	 * 计算物理字段信息。
	 * 
	 * @param newColumnList 新增的字段信息。
	 * @param oldColumnList 原来的字段信息。
	 * @return
	 */
	private Map<String, List<Column>> calculatePhysicalColumns(List<Column> newColumnList, List<Column> oldColumnList, String dbtype) {
		List<Column> addColumnList = new ArrayList<Column>(); // 新增字段
		List<Column> updColumnList = new ArrayList<Column>(); // 更新字段
		Map<String, List<Column>> resultMap = new HashMap<String, List<Column>>();

		// With no old columns every new column is added, and no column is updated.
		if (BeanUtils.isEmpty(oldColumnList)) {// 原来无字段时全部新增，否则生成map，便于后续查询。
			addColumnList.addAll(newColumnList);
		} else {
			Map<String, Column> columnMap = new HashMap<String, Column>();
			for (Column column : oldColumnList) {
				columnMap.put(column.getName().toUpperCase(), column);
				// Each old column is keyed by upper-cased name and also by its attribute code as
				// written. For example, old "F_NAME" with code "name" is reachable under both
				// "F_NAME" and "name".
				if(StringUtil.isNotBlank(column.getAttrCode())) {// 同时兼容上属性编码的别名。
					columnMap.put(column.getAttrCode(), column);
				}
			}

			for (Column newColumn : newColumnList) {
				boolean markAdd = true;// 标识一个字段是新增字段还是更新字段。ture是新增字段、false是更新字段
				markAdd = formap(columnMap, dbtype, updColumnList, newColumn, markAdd);
				// 表明是新增字段
				if (markAdd) {
					addColumnList.add(newColumn);
					LOGGER.debug("add column {} default value is {}.", newColumn.getName(), newColumn.getDefaultValue());
				}
			}
		}
		resultMap.put("add", addColumnList);
		resultMap.put("update", updColumnList);

		return resultMap;
	}

	/**
	 * 遍历列集合
	 * @param columnMap 列集合
	 * @param dbtype 数据库类型
	 * @param updColumnList 需更新的列集合
	 * @param newColumn 某个列对象
	 * @param markAdd 用于mark是否新增
	 * @return 是否新增
	 */
	private boolean formap(Map<String, Column> columnMap, String dbtype, List<Column> updColumnList, Column newColumn, boolean markAdd) {
		// 判断如果有设置属性别名，使用属性别名匹配。
		Column oldColumn = BeanUtils.isEmpty(columnMap.get(newColumn.getAttrCode()))
				? columnMap.get(newColumn.getName().toUpperCase()) : columnMap.get(newColumn.getAttrCode());

		// The lookup prefers the attribute code and falls back to the upper-cased name. A new
		// column with code "name" and name "F_TITLE" therefore matches old "F_NAME" and is treated
		// as a rename. A match returns false and never adds the column.
		if (BeanUtils.isNotEmpty(oldColumn)) {
			markAdd = false;
			compare(dbtype, updColumnList, newColumn, oldColumn);
		}
		return markAdd;
	}

	/**
	 * 判断列是否需要更新
	 * @param dbtype 数据库类型
	 * @param updColumnList 需更新的列集合
	 * @param newColumn 新的列对象
	 * @param oldColumn 原来的列对象
	 */
	private void compare(String dbtype, List<Column> updColumnList, Column newColumn, Column oldColumn) {
		boolean markUpdate = false;// 是否更新。

		// 处理字段类型。
		String oldColType = oldColumn.getColumnType();
		// The old type is normalised before comparison: "timestamp" and "datetime" become "date",
		// and on postgres "numeric" becomes "number" and "blob" becomes "clob". These checks are
		// case-sensitive.
		if (oldColType.equals("timestamp") || oldColType.equals("datetime")) {
			oldColType = "date";
		}
		// An empty type falls back to the current database type.
		dbtype = StringUtil.isNotEmpty(dbtype) ? dbtype : DbUtil.getCurDBtype();
		// 如果是pg的字段类型，需要特殊处理
		if (dbtype.equals("postgres")) {
			if (oldColType.equals("numeric")) {
				oldColType = "number";
			}
			if (oldColType.equals("blob")) {
				oldColType = "clob";
			}
		}
		// Types are compared ignoring case; any other difference throws BoBaseException instead of
		// altering the column.
		if (newColumn.getColumnType().equalsIgnoreCase(oldColType)) {
			if (isUpdateColumnName(newColumn, oldColumn)) {// 如果字段不一致，则更新。
				markUpdate = true;
				LOGGER.debug("column {} rename.", newColumn.getName());
				LOGGER.debug("old column {} .", oldColumn.getName());
				LOGGER.debug("new column {} .", newColumn.getName());
			}
			if (isUpdateNullOrNotNullForOracle(newColumn, oldColumn)) {// 非空约束更改
				// The flag tells the operator that the null constraint is part of this change.
				newColumn.setUpdateNull(true);
				markUpdate = true;
				LOGGER.debug("column {} update to null or not null.", newColumn.getName());
				LOGGER.debug("old column {} isNull={}.", oldColumn.getName(), oldColumn.getIsNull());
				LOGGER.debug("new column {} isNull={}.", newColumn.getName(), newColumn.getIsNull());
			}

			if (isUpdateDecimal(newColumn, oldColumn)) {// 数值类型的长度、精度、小数位更新
				markUpdate = true;
				LOGGER.debug("column {} ==> update charlen or intlen or decimaillen.", newColumn.getName());
				LOGGER.debug("old column {} ==> charlen {}, intlen {}, decimaillen {}.", oldColumn.getName(), oldColumn.getCharLen(),
						oldColumn.getIntLen(), oldColumn.getDecimalLen());
				LOGGER.debug("new column {} ==> charlen {}, intlen {}, decimaillen {}.", newColumn.getName(), newColumn.getCharLen(),
						newColumn.getIntLen(), newColumn.getDecimalLen());
			}

			// 默认值更新
			if (isUpdateDefaultValue(newColumn, oldColumn)) {
				markUpdate = true;
				LOGGER.debug("column {} update default value.", newColumn.getName());
				LOGGER.debug("old column {} default value is {}.", oldColumn.getName(), oldColumn.getDefaultValue());
				LOGGER.debug("new column {} default value is {}.", newColumn.getName(), newColumn.getDefaultValue());
			}

			// 表明更新业务数据字段。
			if (markUpdate) {
				// Several checks may fire, but the column is added to the update list only once.
				updColumnList.add(newColumn);
			}
		} else {
			//如果字段类型有更改，暂时不支持
			throw new BoBaseException("暂不支持修改字段类型！" + newColumn.getAttrCode() + ":" + 
					newColumn.getName() + ":" +
					oldColType + "-->" + newColumn.getColumnType());
		}
	}

	/**
	 * 判断字段是否需要更新列名。
	 * @param newColumn
	 * @param oldColumn
	 * @return
	 */
	private boolean isUpdateColumnName(Column newColumn, Column oldColumn) {
		// True only for a column that is neither primary nor foreign key and whose name differs
		// ignoring case, which can only happen after a match by attribute code.
		return "N".equals(newColumn.getIsPk()) && "N".equals(newColumn.getIsFk()) && !newColumn.getName().equalsIgnoreCase(oldColumn.getName());
	}

	/**
	 * 更新含非空约束字段,兼容多数据源，暂无特殊数据库类型兼容。
	 * 
	 * @param newColumn
	 * @param oldColumn
	 * @return 存在主外键约束，非空约束相同，存在非空约束、或者不存在非空约束返回false或者true
	 */
	private boolean isUpdateNullOrNotNullForOracle(Column newColumn, Column oldColumn) {
		// A primary or foreign key column gives false. Otherwise the result is false only when the
		// new isNull value is not blank, equals the old one ignoring case, and isPk and isFk are
		// both "N". For example, "Y" against "y" gives false, "Y" against "N" gives true, a blank
		// new value gives true, and a null isPk also gives true.
		String oldColumnNull = oldColumn.getIsNull();
		String newColumnNull = newColumn.getIsNull();

		String isFk = newColumn.getIsFk();
		String isPk = newColumn.getIsPk();

		// 主外键不设置非空约束，跳过
		if ("Y".equalsIgnoreCase(isPk) || "Y".equalsIgnoreCase(isFk)) {
			return false;
		}

		// 物理表含有非空约束，且元素属性无非空约束
		return !(StringUtils.isNotBlank(newColumnNull) && newColumnNull.equalsIgnoreCase(oldColumnNull)
				&& "N".equalsIgnoreCase(isPk) && "N".equalsIgnoreCase(isFk));

	}

	/**
	 * 判断数值类型字段的长度、精度是否被更改。
	 * 
	 * @param newColumn
	 * @param oldColumn
	 * @return
	 */
	private boolean isUpdateDecimal(Column newColumn, Column oldColumn) {
		// The result is false only when all three new lengths are present and equal to the old
		// ones. For example, new 50/10/2 against old 50/10/2 gives false, while an absent old
		// decimal length or any absent new length gives true.
		Integer newColumnCharLen = newColumn.getCharLen();
		Integer oldColumnCharLen = oldColumn.getCharLen();

		Integer newColumnLen = newColumn.getIntLen();
		Integer oldColumnLen = oldColumn.getIntLen();

		Integer newColumnDecimal = newColumn.getDecimalLen();
		Integer oldColumnDecimal = oldColumn.getDecimalLen();

		return !(BeanUtils.isNotEmpty(newColumnCharLen) && BeanUtils.isNotEmpty(newColumnLen) && BeanUtils.isNotEmpty(newColumnDecimal)
				&& newColumnCharLen.equals(oldColumnCharLen) && newColumnCharLen.intValue() == oldColumnCharLen.intValue()
				&& newColumnLen.equals(oldColumnLen) && newColumnLen.intValue() == oldColumnLen.intValue()
				&& newColumnDecimal.equals(oldColumnDecimal) && newColumnDecimal.intValue() == oldColumnDecimal.intValue());
	}

	/**
	 * 列默认值新旧比较
	 * 
	 * @param newColumn
	 * @param oldColumn
	 * @return
	 */
	private boolean isUpdateDefaultValue(Column newColumn, Column oldColumn) {
		String newColumnValue = newColumn.getDefaultValue();
		String oldColumnValue = oldColumn.getDefaultValue();

		// A blank default counts as none. Example: old "0" and new "" gives true, old "" and new
		// "1" gives true, old "" and new null gives false, old "0" and new "1" gives true.
		if (StringUtils.isBlank(oldColumnValue)) {
			oldColumnValue = null;
		}
		if (StringUtils.isBlank(newColumnValue)) {
			newColumnValue = null;
		}
		// After blanks become null, this reference check catches the case where both values are
		// null.
		if (newColumnValue == oldColumnValue) {
			return false;
		}
		if ((newColumnValue != null && oldColumnValue == null)
				|| (newColumnValue == null && oldColumnValue != null)) {
			return true;
		}
		if ((newColumnValue != null && oldColumnValue != null
				&& !newColumnValue.equals(oldColumnValue))) {
			return true;
		}
		return false;
	}

	/**
	 * 只保存。
	 * @param boTable
	 */
	public void saveFromDB(BoTablePo boTable) {
		// Writes metadata only; no physical table is created or altered.
		handleTableFromDB(boTable);
	}
	
	private BoTablePo handleTableFromDB(BoTablePo boTable) {
		try {
			handleBoTable(boTable);
		} catch (Exception e) {
			throw new BoBaseException("业务对象物理表操作出错！！！"+e.getMessage(), e);
		}
		return boTable;
	}


	@Override
	public void deleteInternal(String id) {
		// An unknown id is a no-op. Otherwise column records and relations where this table is the
		// parent are removed before the table record.
		BoTablePo po = boTableRepository.get(id);
		if(BeanUtils.isEmpty(po)) {
			return;
		}
		BoColumn boColumn = boColumnRepository.newInstance();
		boColumn.deleteByTableId(po.getId());
		BoTableRel boTableRel = boTableRelRepository.newInstance();
		boTableRel.deleteByParentId(po.getId());
		super.deleteInternal(po.getId());
	}
	
	/**
	 * 删除物理表。
	 * @param id
	 */
	public void deletePhysicalTable(String id) {
		// Only this physical table is dropped, and its metadata is kept. External tables and names
		// with a system prefix are refused with BoBaseException, as is a failed drop.
		BoTablePo po = boTableRepository.get(id);
		if(BeanUtils.isEmpty(po)) {
			return;
		}
		String dsAlias = po.getDsAlias();
		if("Y".equalsIgnoreCase(po.getIsExternal())) {
			throw new BoBaseException("外部数据源【"+dsAlias+"】不支持删除物理表！");
		}
		
		String tableName = po.getName();
		if(isSysTable(tableName)) {
			throw new BoBaseException("系统表【"+tableName+"】不支持删除！");
		}
		try {
			tableOperator.dropTable(tableName);
		} catch (SQLException e) {
			throw new BoBaseException("删除物理表【"+tableName+"】失败",e);
		} 
	}
	
	/**
	 * 判断是否为系统表（按表名前缀）。
	 * @param tableName
	 * @return
	 */
	private boolean isSysTable(String tableName) {
		// Names are upper-cased before the prefix test, so "act_ru_task" and also "image_info"
		// count as system tables.
		tableName = tableName.toUpperCase();
		if(tableName.startsWith("IBPS")
				||tableName.startsWith("IM")
				||tableName.startsWith("ACT")
				||tableName.startsWith("QRTZ")
				) {
			return true;
		}
		return false;
	}
	
	/**
	 * 删除物理表和数据。
	 * @param id
	 */
	public void deleteWithPhysicalTable(String id) {
		// The drop runs first because it needs the stored record to find the table name; if the
		// drop throws, the metadata is not deleted.
		deletePhysicalTable(id);
		delete(id);
	}
}
