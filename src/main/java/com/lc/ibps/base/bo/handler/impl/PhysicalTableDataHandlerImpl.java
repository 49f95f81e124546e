/*
 * Generates parameterized SQL (select, insert, update, delete) for a business-object table and its
 * nested child tables from submitted data maps. The public genSqlMap with a save mode reads the
 * master row from the data under the table's defCode and builds the statement for "add", "upd" or
 * "del". It then walks the child tables recursively, so the returned list holds statements in the
 * order they should run. The methods share state by mutating the BoTablePo objects (id, bizId,
 * parentId) and the data maps, and a later step reads values an earlier step wrote there. A
 * per-thread flag switches placeholders from "?" to MyBatis-style "#{pN}" names, and one insert
 * path runs SQL directly against the database.
 */
package com.lc.ibps.base.bo.handler.impl;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.bo.constants.BoRelation;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.handler.PhysicalTableDataHandler;
import com.lc.ibps.base.bo.model.SqlMapVo;
import com.lc.ibps.base.bo.persistence.dao.BoAttrColumnQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.util.ColumnUtil;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.Collections;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringConverter;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.time.DateFormatUtil;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.db.jdbc.JdbcTemplateProvider;
import com.lc.ibps.base.db.util.TableMetaUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.table.model.Column;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.rowset.ResultSetWrappingSqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.stereotype.Service;

/**
 * 物理表数据操作适配器实现基类
 *
 */
@Service
@Scope(value = "singleton")
public class PhysicalTableDataHandlerImpl implements PhysicalTableDataHandler {
	private static final Logger logger = LoggerFactory.getLogger(PhysicalTableDataHandlerImpl.class);
	/**
	 * The always-true condition lets every filter be appended uniformly as " and COL=?", whether
	 * it is the first filter or not.
	 */
	private static final String WHERE_CLAUSE = " WHERE 1 = 1 ";
	@Resource
	private BoAttrColumnQueryDao boAttrColumnQueryDao;
	@Resource
	protected CurrentContext currentContext;
	@Resource
	protected JdbcTemplateProvider jdbcTemplateProvider;
	/**
	 * Only the presence of a value matters; "0" is never read. Because it is an
	 * InheritableThreadLocal, threads created while the flag is set start with it set.
	 */
	private static final ThreadLocal<String> LOCAL_MYBATIS_NAMED_PARAMTER = new InheritableThreadLocal<String>();

	private boolean isMybatisNamedParamter() {
		return LOCAL_MYBATIS_NAMED_PARAMTER.get() != null;
	}

	@Override
	public void setMybatisNamedParamter() {
		// The flag stays on this thread until removeMybatisNamedParamter is called, so pooled
		// threads would keep emitting "#{pN}" placeholders for unrelated later calls.
		LOCAL_MYBATIS_NAMED_PARAMTER.set("0");
	}

	@Override
	public void removeMybatisNamedParamter() {
		LOCAL_MYBATIS_NAMED_PARAMTER.remove();
	}

	@Override
	public SqlMapVo genSqlMap(BoTablePo boTable, String bizId) {
		return genSqlMap(boTable, bizId, true);
	}

	@Override
	public SqlMapVo genSqlMap(BoTablePo boTable, String bizId, boolean isMaster) {
		return createSelectSqlMap(boTable, bizId, isMaster);
	}

	/**
	 * Builds a single-row-set SELECT of every BO column, returned through setParam (a single
	 * array). A master table is filtered by tenant and primary key, and a child table by foreign
	 * key, with bizId bound as the key value. Placeholders here are always "?", whatever the
	 * named-parameter flag says.
	 */
	private SqlMapVo createSelectSqlMap(BoTablePo boTable, String bizId, boolean isMaster) {
		SqlMapVo sqlMap = new SqlMapVo();
		Object[] param = new Object[]{};
		StringBuilder sql = new StringBuilder("SELECT ");
		List<BoColumnPo> boColumnList = boTable.getBoColumnList();
		for (BoColumnPo bc : boColumnList) {
			sql.append(" ").append(bc.getName()).append(",");
		}
		// Drops the comma after the last column, e.g. " A, B," becomes " A, B".
		sql.setLength(sql.length() - 1);
		sql.append(" FROM ").append(boTable.getName()).append(WHERE_CLAUSE);
		String pk = null;
		if (isMaster) {
			// The tenant filter applies only in tenant mode for a logged-in user who is not a
			// super user.
			if (AppUtil.isTenant() && currentContext.getCurrentUser() != null && currentContext.getCurrentUser().isSuper() == false) {
				String value = currentContext.getCurrentTenantIds();
				if (StringUtil.isBlank(value)) {
					throw new BaseException("用户无组织，无法获取租户信息");
				}
				String[] tenantIdArr = value.split(",");
				sql.append(" ").append("and").append(" ").append("TENANT_ID_").append(" in (");
				for (int i = 0; i < tenantIdArr.length; i++) {
					sql.append("?").append(",");
				}
				sql.setLength(sql.length() - 1);
				sql.append(")");

				// param is still empty at this point, so the tenant ids fill it from index 0 and
				// come before the key values. For example, "t1,t2" gives " and TENANT_ID_ in
				// (?,?)" with params [t1, t2].
				param = Arrays.copyOf(param, param.length + tenantIdArr.length);
				System.arraycopy(tenantIdArr, 0, param, 0, tenantIdArr.length);
			}

			// Every primary key column is bound to the same bizId. pk keeps the name of the last
			// one for the ORDER BY below.
			List<Column> pkColumns = boTable.getPrimayKey();
			for (Column col : pkColumns) {
				String colName = col.getName();
				pk = colName;
				sql.append(" ").append("and").append(" ").append(colName).append("=?");
				param = Arrays.copyOf(param, param.length + 1);
				// For a numeric key with an empty bizId, 0 is bound instead of an empty string.
				if ("int".equalsIgnoreCase(col.getColumnType()) || "number".equalsIgnoreCase(col.getColumnType())) {
					if (StringUtil.isEmpty(bizId)) {
						param[param.length - 1] = 0;
					} else {
						param[param.length - 1] = bizId;
					}
				} else {
					param[param.length - 1] = bizId;
				}
			}
		} else {
			// On the child path, every foreign key column is compared with bizId, which here
			// carries the parent's key value.
			List<Column> fkColumns = boTable.getForeignKey();
			for (Column col : fkColumns) {
				String colName = col.getName();
				sql.append(" ").append("and").append(" ").append(colName).append("=?");
				param = Arrays.copyOf(param, param.length + 1);
				if ("int".equalsIgnoreCase(col.getColumnType()) || "number".equalsIgnoreCase(col.getColumnType())) {
					if (StringUtil.isEmpty(bizId)) {
						param[param.length - 1] = 0;
					} else {
						param[param.length - 1] = bizId;
					}
				} else {
					param[param.length - 1] = bizId;
				}
			}
		}
		// pk is assigned only on the master path, so child selects have no ORDER BY.
		if (StringUtil.isNotEmpty(pk)) {
			sql.append(" ORDER BY " + pk + " DESC ");
		}
		sqlMap.setSql(sql.toString());
		sqlMap.setParam(param);
		sqlMap.setDsAlias(boTable.getDsAlias());
		return sqlMap;
	}

	/**
	 * instDataMap is the whole submitted form, and the master row is looked up inside it by the
	 * table's defCode.
	 */
	@Override
	public List<SqlMapVo> genSqlMap(BoTablePo boTable, Map<String, Object> instDataMap, String saveMode, Map<String, Object> extAttr) {
		logger.debug("sql create , saveMode = {}, data = {}", saveMode, instDataMap);
		// 按策略创建主表sql 和 子表sql
		return genSqlMap(boTable, instDataMap, saveMode, true, extAttr);
	}

	/**
	 * isMaster decides where the row comes from. The master reads its nested map under defCode,
	 * while a child call receives its own row map directly. An empty row yields an empty list and
	 * no child processing.
	 */
	private List<SqlMapVo> genSqlMap(BoTablePo boTable, Map<String, Object> instDataMap, String saveMode, boolean isMaster, Map<String, Object> extAttr) {
		List<SqlMapVo> sqls = new ArrayList<SqlMapVo>();
		SqlMapVo vo = null;
		Map<String, Object> masterDataMap = instDataMap;
		if (isMaster) {
			masterDataMap = (Map) instDataMap.get(boTable.getDefCode());
		}
		logger.debug("sql create = {}", masterDataMap);
		if (BeanUtils.isEmpty(masterDataMap)) {
			return sqls;
		}
		String masterId = null;
		// Only the first primary key column is used. Without any, the key attribute defaults to
		// "id" with a varchar type.
		List<Column> pks = boTable.getPrimayKey();
		// 默认ID
		String pkKey = "id", pkType = "varchar";
		if (BeanUtils.isNotEmpty(pks)) {
			pkKey = boTable.getPrimayKey().get(0).getAttrCode();
			pkType = boTable.getPrimayKey().get(0).getColumnType();
		}
		// A saveMode other than add, upd or del produces no statement for this table, but the
		// method still continues into the child tables.
		if ("add".equalsIgnoreCase(saveMode)) {
			// 判断主键是否为自增长类型
			if ("int".equalsIgnoreCase(pkType) || "number".equalsIgnoreCase(pkType)) {
				// A numeric primary key is treated as database-generated, and that is accepted
				// only when the data source type is "mysql".
				String dbtype = getDbType(boTable);
				// 目前仅支持MySQL数据库
				if (!"mysql".equals(dbtype)) {
					throw new BaseException("主键自增长目前只支持MySQL！");
				}
				// 未指定主键值时由数据库自增长生成
				if (BeanUtils.isEmpty(masterDataMap.get(pkKey))) {
					// pkValue is null here, so the key column is bound to null and the database
					// assigns the value.
					vo = createInsertSqlMap(boTable, null, masterDataMap, isMaster, extAttr);
					// 子表集合大小大于0
					if (BeanUtils.isNotEmpty(vo) && boTable.getSubTableList().size() > 0) {
						JdbcTemplate jdbcTemplate;
						if (StringUtil.isNotEmpty(vo.getDsAlias())) {
							jdbcTemplate = TableMetaUtil.getJdbcTemplateByDsAlias(vo.getDsAlias());
						} else {
							jdbcTemplate = TableMetaUtil.getJdbcTemplateByDsAlias(DataSourceUtil.getDefaultDsAlias());
						}
						// With child tables present, this insert is executed immediately and is
						// not added to sqls, because the children need the generated id as their
						// foreign key. Params.get(0) is the single parameter array that
						// createInsertSqlMap builds.
						int idValue = jdbcTemplateProvider.insertAndGetAutoIncrementId(jdbcTemplate, vo.getSql(), vo.getParams().get(0));
						masterId = idValue + "";
						// genSubSql later reads boTable.getId() as the parent key, so the
						// generated id must be stored here before the children are built.
						boTable.setId(masterId);
						masterDataMap.put(pkKey, masterId);
					} else { // 不判断下个操作是否为插入子表，直接插入
						sqls.add(vo);
					}
				} else { // 已指定主键值时重新生成流水号后插入
					// Any key value the caller supplied is discarded and replaced by a freshly
					// generated id, which is also written back into the data map.
					masterId = UniqueIdUtil.getId();
					boTable.setId(masterId);
					boTable.setBizId(masterId);
					masterDataMap.put(pkKey, masterId);
					vo = createInsertSqlMap(boTable, masterId, masterDataMap, isMaster, extAttr);
					if (BeanUtils.isNotEmpty(vo)) {
						sqls.add(vo);
					}
				}
			} else {
				// 新建流水Id，作为业务主键
				masterId = UniqueIdUtil.getId();
				// bizId becomes the mainKey of the insert statement, and the generated id is
				// written into the row so that children can read it.
				boTable.setBizId(masterId);// 业务主键
				masterDataMap.put(pkKey, masterId);
				vo = createInsertSqlMap(boTable, masterId, masterDataMap, isMaster, extAttr);
				if (BeanUtils.isNotEmpty(vo)) {
					sqls.add(vo);
				}
			}
		} else if ("upd".equalsIgnoreCase(saveMode)) {
			// Update expects the row to carry its primary key value, which becomes bizId and the
			// statement's mainKey.
			boTable.setBizId(masterDataMap.get(pkKey).toString());
			vo = createUpdateSqlMap(boTable, masterDataMap, isMaster, extAttr);
			if (BeanUtils.isNotEmpty(vo)) {
				sqls.add(vo);
			}
		} else if ("del".equalsIgnoreCase(saveMode)) {
			// Delete tolerates a missing key value. createDeleteSqlMapSingle then finds no key to
			// bind and returns null.
			boTable.setBizId(masterDataMap.get(pkKey) == null ? null : masterDataMap.get(pkKey).toString());
			List<SqlMapVo> sqlVos = createDeleteSqlMap(boTable, masterDataMap, isMaster, extAttr);
			if (BeanUtils.isNotEmpty(sqlVos)) {
				sqls.addAll(sqlVos);
			}
		}
		// 级联删除时，子表没有主键情况，需递归查询
		if (isMaster && "del".equalsIgnoreCase(saveMode)) {
			// For a master delete, createDeleteSqlMap has already produced the child and
			// grandchild deletes from the nested data. Going on to genSubSql would queue the child
			// deletes a second time.
			return sqls;
		}
		// 获取子表sql语句
		return genSubSql(sqls, boTable.getSubTableList(), masterDataMap, boTable.getId(), pkKey, saveMode, extAttr);
	}

	/**
	 * 获取子表sql语句
	 * 
	 * @param sqls
	 * @param subTableList
	 * @param masterDataMap
	 * @param boTableId
	 * @param pkKey
	 * @param saveMode
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List<SqlMapVo> genSubSql(List<SqlMapVo> sqls, List<BoTablePo> subTableList, Map<String, Object> masterDataMap, String boTableId, String pkKey, String saveMode, Map<String, Object> extAttr) {
		// Appends child-table statements to sqls and returns the same list. For each child, the
		// parent key is boTableId, or the master row's value at the child's fkRelColumn attribute
		// when that is set. Each row of the child's data under its defCode is then handed to the
		// per-row overload.
		if (BeanUtils.isEmpty(subTableList)) {
			return sqls;
		}
		String fkKey;
		for (BoTablePo subTable : subTableList) {
			if (null == subTable) {
				continue;
			}
			// Each child table must define at least one foreign key column. Only the first one is
			// used.
			fkKey = subTable.getForeignKey().get(0).getAttrCode();
			// Unless fkRelColumn overrides it, boTableId is the value genSqlMap left in
			// boTable.getId().
			Object val = boTableId;
			if (BeanUtils.isNotEmpty(subTable.getFkRelColumn())) {
				val = masterDataMap.get(subTable.getFkRelColumn().getAttrCode());
			}
			Map<String, Object> subDataMapDel = new HashMap<String, Object>();
			subDataMapDel.put(fkKey, val);// 外键值,等于主表主键ID，需要外键字段和主键字段的值相同
			// createInsertSqlMap binds parentId to the child's fkColumn, so this must be set
			// before any child insert is built.
			subTable.setParentId(val.toString());
			// In every mode except add, all existing child rows under this parent are deleted
			// first. On update the children are then re-inserted as new rows (the "upd" branch of genSubSql), so an
			// update replaces child rows rather than editing them.
			if (!("add".equalsIgnoreCase(saveMode))) {
				// 子表全部记录删除，非新增
				sqls.addAll(genSqlMap(subTable, subDataMapDel, "del", false, extAttr));
			}
			// 获取子表数据
			Object subObject = masterDataMap.get(subTable.getDefCode());
			// The child delete has already been queued by now. On update, sending no data for a
			// child table therefore removes all of its existing rows.
			if (BeanUtils.isEmpty(subObject)) {
				continue;
			}
			// The data shape must match the relation: a Map for one-to-one and a List for
			// one-to-many. A mismatch aborts the whole generation with an exception.
			if (BoRelation.ONE2ONE.getValue().equals(subTable.getRelation())) {
				if (subObject instanceof Map) {
					genSubSql(saveMode, extAttr, sqls, val.toString(), subTable, (Map<String, Object>) subObject);
				} else {
					throw new BaseException("子表【" + subTable.getComment() + "】关系类型在表单【一对多】与业务对象【一对一】中不一致！");
				}
			} else if (BoRelation.ONE2MANY.getValue().equals(subTable.getRelation())) {
				if (subObject instanceof List) {
					List<Object> subDatas = (List) subObject;
					// 子表没有数据
					if (BeanUtils.isEmpty(subDatas)) {
						continue;
					}
					logger.debug("saveMode = {}, subTable = {}, subDataSize = {}", saveMode, subTable.getDefCode(), subDatas.size());
					// 子表有数据
					for (Object subData : subDatas) {
						Map<String, Object> subDataMap = (Map<String, Object>) subData;
						genSubSql(saveMode, extAttr, sqls, val.toString(), subTable, subDataMap);
					}
				} else {
					throw new BaseException("子表【" + subTable.getComment() + "】关系类型在表单【一对一】与业务对象【一对多】中不一致！");
				}
			} else {
				// Only one-to-one and one-to-many relations are supported. Any other value throws.
				throw new BoBaseException("暂不支持【" + subTable.getRelation() + "】关系类型！");
			}
		}
		return sqls;
	}

	/**
	 * Handles one child row. Because the subTable object is shared by every row of that table, its
	 * parentId and bizId are overwritten per row. Each row's statements are built before the next
	 * row is processed.
	 */
	private void genSubSql(String saveMode, Map<String, Object> extAttr, List<SqlMapVo> sqls, String masterId, BoTablePo subTable, Map<String, Object> subDataMap) {
		String fkKey = null;
		// 子表主键都应设置为外键
		if ("upd".equalsIgnoreCase(saveMode)) {
			// On update, the foreign key is written into the row, and the row is then generated in
			// "add" mode. It gets a new id and a fresh insert, matching the earlier deletion of
			// all old rows.
			fkKey = subTable.getForeignKey().get(0).getAttrCode();
			subDataMap.put(fkKey, masterId);// 外键值,等于主表主键ID，需要外键字段和主键字段的值相同
			subTable.setParentId(masterId);
			// 更新时按新增生成插入语句
			sqls.addAll(genSqlMap(subTable, subDataMap, "add", false, extAttr));
			// Returning here keeps the row from also being passed on in "upd" mode below.
			return;
		} else if ("add".equalsIgnoreCase(saveMode)) {
			// In add mode, the foreign key value comes only from parentId, which
			// createInsertSqlMap binds to the fkColumn. The row itself goes through genSqlMap in
			// "add" mode, gets its own new id, and recurses into its own children.
			subTable.setParentId(masterId);
		} else if ("del".equalsIgnoreCase(saveMode)) {
			fkKey = subTable.getForeignKey().get(0).getAttrCode();
			subDataMap.put(fkKey, masterId);// 外键值,等于主表主键ID，需要外键字段和主键字段的值相同
			subTable.setParentId(masterId);
		}
		// 新增 or 无主键 or 通过主键判断流水为空
		sqls.addAll(genSqlMap(subTable, subDataMap, saveMode, false, extAttr));
	}

	/**
	 * 生成插入sql语句
	 * 
	 * @param boTable
	 * @param subDataMap
	 * @param isMain
	 * @return
	 */
	private SqlMapVo createInsertSqlMap(BoTablePo boTable, String pkValue, Map<String, Object> subDataMap, boolean isMain, Map<String, Object> extAttr) {
		// Builds one INSERT with a placeholder for every column in getColumnList order, keeping
		// the parameter array aligned with those placeholders. For example, columns ID_ and NAME_
		// give "insert into T(ID_,NAME_) values(?,?) ". extAttr supplies the defaults for ip,
		// tenantId, dataStatus and userId.
		SqlMapVo sqlMap = new SqlMapVo();// 主表sql
		StringBuilder sql = new StringBuilder();
		StringBuilder sqlValue = new StringBuilder();// insert() values();
		List<Object[]> params = new ArrayList<Object[]>();
		Object[] param = new Object[]{};
		String tableName = boTable.getName();
		List<Column> columns = boTable.getColumnList();
		if (Collections.isEmpty(columns)) {
			throw new BoBaseException("业务对象字段列表为空！");
		}
		sql.append("insert into ").append(tableName).append("(");
		sqlValue.append("values(");

		// Numbers the named placeholders #{p0}, #{p1}, and so on in column order, so that they
		// line up with the param array positions.
		int parameterIndex = 0;
		for (Column col : columns) {
			String colName = col.getName();
			String attrCode = col.getAttrCode();
			Object colValue = subDataMap.get(attrCode);
			logger.debug("table name {},colName {}, attrCode {}, colValue {}.", boTable.getName(), colName, attrCode, colValue);
			// List and Map values are converted to json-lib objects, so the text branch below
			// stores their JSON string.
			if (JsonUtil.isNotEmpty(colValue) && colValue instanceof List) {
				colValue = JSONArray.fromObject(colValue);
			} else if (JsonUtil.isNotEmpty(colValue) && colValue instanceof Map) {
				colValue = JSONObject.fromObject(colValue);
			}
			sql.append(colName).append(",");

			// This is non-blank only for postgres "number" columns. It then holds a to_number
			// format such as "999.99".
			String numericFormat = solvePostgresNumeric(boTable, col);
			if (isMybatisNamedParamter()) {
				// 数值需要格式化时使用to_number转换
				if (StringUtil.isNotBlank(numericFormat) && !(colValue instanceof Number)) {
					// The ||'' concatenation turns the bound value into text, which to_number
					// requires. Number instances skip the wrapper and are bound directly.
					sqlValue.append("to_number(").append("#{p").append(parameterIndex++).append("}").append("||'','" + numericFormat + "')").append(",");
				} else {
					sqlValue.append("#{p").append(parameterIndex++).append("}").append(",");
				}
			} else if (StringUtil.isNotBlank(numericFormat) && !(colValue instanceof Number)) {
				// 数值需要格式化时使用to_number转换
				sqlValue.append("to_number(?||'','" + numericFormat + "')").append(",");
			} else {
				sqlValue.append("?").append(",");
			}

			// The array grows by one per column, so its last slot always belongs to the
			// placeholder just appended.
			param = Arrays.copyOf(param, param.length + 1);
			// Key columns always take pkValue and ignore the row's own value. The value is null
			// for a database-generated key.
			if ("Y".equalsIgnoreCase(col.getIsPk())) {
				param[param.length - 1] = pkValue;
			} else if (StringUtil.isNotEmpty(boTable.getFkColumn()) && boTable.getFkColumn().equals(col.getName())) {
				param[param.length - 1] = boTable.getParentId();
			} else if ("int".equalsIgnoreCase(col.getColumnType()) || "number".equalsIgnoreCase(col.getColumnType())) {
				// An empty VERSION_ starts at 1. It is bound as the string "1" when the to_number
				// wrapper is used, because the empty value is not a Number.
				if ("VERSION_".equalsIgnoreCase(colName) && JsonUtil.isEmpty(colValue)) {
					if (StringUtil.isNotBlank(numericFormat)) {
						param[param.length - 1] = "1";
					} else {
						param[param.length - 1] = 1;
					}
				} else {
					// An empty numeric value is bound as null, not as 0 or "".
					param[param.length - 1] = JsonUtil.isNotEmpty(colValue) ? colValue: null;
				}
			} else if ("date".equalsIgnoreCase(col.getColumnType())) {
				// An empty CREATE_TIME_ defaults to the current time. Other date values go through
				// parseDateValue.
				if ("CREATE_TIME_".equalsIgnoreCase(colName) && JsonUtil.isEmpty(colValue)) {
					param[param.length - 1] = new Date();
				} else {
					param[param.length - 1] = parseDateValue(colValue);
				}
			} else {
				// Audit columns are filled from extAttr only when the row leaves them empty. A
				// submitted value wins on insert.
				if ("IP_".equalsIgnoreCase(colName) && JsonUtil.isEmpty(colValue)) {
					param[param.length - 1] = extAttr.get("ip");
				} else if ("TENANT_ID_".equalsIgnoreCase(colName) && JsonUtil.isEmpty(colValue)) {
					param[param.length - 1] = extAttr.get("tenantId");
				} else if ("DATA_STATUS_".equalsIgnoreCase(colName) && JsonUtil.isEmpty(colValue)) {
					param[param.length - 1] = extAttr.get("dataStatus");
				} else if ("CREATE_BY_".equalsIgnoreCase(colName) && JsonUtil.isEmpty(colValue)) {
					param[param.length - 1] = extAttr.get("userId");
				} else if ("UPDATE_BY_".equalsIgnoreCase(colName) && JsonUtil.isEmpty(colValue)) {
					// UPDATE_BY_ stays null on insert unless the row supplies it.
					param[param.length - 1] = null;
				} else {
					// Empty text values are stored as an empty string rather than null.
					param[param.length - 1] = BeanUtils.isNotEmpty(colValue) ? colValue.toString() : "";
				}
			}
		}

		if (BeanUtils.isNotEmpty(columns)) {
			// Removes the trailing commas; the columns are known to be non-empty from the check above.
			sql.setLength(sql.length() - 1);
			sqlValue.setLength(sqlValue.length() - 1);
		}
		sql.append(") ");
		sqlValue.append(") ");
		sql.append(sqlValue);
		// Exactly one parameter array is wrapped, which is why callers read getParams().get(0).
		params.add(param);

		sqlMap.setMain(isMain);
		// mainKey is whatever bizId the table holds at this moment. In the database-generated key
		// path, that bizId was not set by this call.
		sqlMap.setMainKey(boTable.getBizId());
		sqlMap.setSql(sql.toString());
		sqlMap.setParams(params);
		sqlMap.setDsAlias(boTable.getDsAlias());
		return sqlMap;
	}

	/**
	 * 生成修改sql语句
	 * 
	 * @param boTable
	 * @param subDataMap
	 * @param isMain
	 * @return
	 */
	private SqlMapVo createUpdateSqlMap(BoTablePo boTable, Map<String, Object> subDataMap, boolean isMain, Map<String, Object> extAttr) {
		// Builds "update T set A=?,B=? WHERE 1 = 1  and PK=?". The SET values come first and the
		// key values last, in the same array. For example, with columns ID_ (key), NAME_ and
		// VERSION_, and extAttr version "3", the params are [name, 4, id].
		SqlMapVo sqlMap = new SqlMapVo();// 主表sql
		StringBuilder sql = new StringBuilder();
		StringBuilder sqlWhere = new StringBuilder();// where条件
		List<Object[]> params = new ArrayList<Object[]>();
		Object[] param = new Object[]{};
		String tableName = boTable.getName();
		List<Column> columns = boTable.getColumnList();
		List<Column> pkColumns = boTable.getPrimayKey();
		if (Collections.isEmpty(columns)) {
			throw new BoBaseException("业务对象字段列表为空！");
		}
		sql.append("update ").append(tableName).append(" set ");
		sqlWhere.append(WHERE_CLAUSE);

		// One counter runs across both the SET and WHERE parts, so named placeholders stay unique
		// and in array order.
		int parameterIndex = 0;
		for (Column col : columns) {
			// Key columns never appear in SET. They are used only in the WHERE loop below.
			if ("Y".equalsIgnoreCase(col.getIsPk())) {
				continue;
			}
			String colName = col.getName();
			String attrCode = col.getAttrCode();
			Object colValue = subDataMap.get(attrCode);
			logger.debug("table name {},colName {}, attrCode {}, colValue {}.", boTable.getName(), colName, attrCode, colValue);
			if (JsonUtil.isNotEmpty(colValue) && colValue instanceof List) {
				colValue = JSONArray.fromObject(colValue);
			} else if (JsonUtil.isNotEmpty(colValue) && colValue instanceof Map) {
				colValue = JSONObject.fromObject(colValue);
			}
			String numericFormat = solvePostgresNumeric(boTable, col);
			if (isMybatisNamedParamter()) {
				// 数值需要格式化时使用to_number转换
				if (StringUtil.isNotBlank(numericFormat) && !(colValue instanceof Number)) {
					// Unlike the insert, the value here is passed to to_number without the ||''
					// concatenation.
					sql.append(colName).append("=to_number(").append("#{p").append(parameterIndex++).append("}").append(",'" + numericFormat + "'),");
				} else {
					sql.append(colName).append("=").append("#{p").append(parameterIndex++).append("}").append(",");
				}
			} else if (StringUtil.isNotBlank(numericFormat) && !(colValue instanceof Number)) {
				// 数值需要格式化时使用to_number转换
				sql.append(colName).append("=to_number(?,'" + numericFormat + "'),");
			} else {
				sql.append(colName).append("=?,");
			}

			param = Arrays.copyOf(param, param.length + 1);
			if ("int".equalsIgnoreCase(col.getColumnType()) || "number".equalsIgnoreCase(col.getColumnType())) {
				// VERSION_ ignores the submitted value and is derived from extAttr, which is the
				// optimistic-lock counter kept in the row.
				if ("VERSION_".equalsIgnoreCase(colName)) {
					if (StringUtil.isNotBlank(numericFormat) && !(colValue instanceof Number)) {
						// The new version comes from extAttr "version" plus one, not from the
						// submitted data. A missing version gives 1. It is a string when the
						// SQL above uses to_number, because to_number takes text.
						param[param.length - 1] = (parseIntValue(extAttr.get("version")) + 1) + "";
					} else {
						param[param.length - 1] = parseIntValue(extAttr.get("version")) + 1;
					}
				} else {
					param[param.length - 1] = JsonUtil.isNotEmpty(colValue) ? colValue: null;
				}
			} else if ("date".equalsIgnoreCase(col.getColumnType())) {
				// UPDATE_TIME_ is always set to now, even when the row carries its own value.
				if ("UPDATE_TIME_".equalsIgnoreCase(colName)) {
					param[param.length - 1] = new Date();
				} else {
					param[param.length - 1] = parseDateValue(colValue);
				}
			} else {
				// Unlike the insert, these audit columns always take the extAttr value and
				// override any submitted value.
				if ("IP_".equalsIgnoreCase(colName)) {
					param[param.length - 1] = extAttr.get("ip");
				} else if ("DATA_STATUS_".equalsIgnoreCase(colName)) {
					param[param.length - 1] = extAttr.get("dataStatus");
				} else if ("UPDATE_BY_".equalsIgnoreCase(colName)) {
					param[param.length - 1] = extAttr.get("userId");
				} else {
					param[param.length - 1] = JsonUtil.isNotEmpty(colValue) ? colValue.toString() : "";
				}
			}
		}
		// Each primary key column is matched with its value from the row. The column type only
		// decides whether an empty numeric key becomes null.
		for (Column col : pkColumns) {
			String colName = col.getName();
			String attrCode = col.getAttrCode();
			Object colValue = subDataMap.get(attrCode);
			logger.debug("table name {},colName {}, attrCode {}, colValue {}.", boTable.getName(), colName, attrCode, colValue);
			if (isMybatisNamedParamter()) {
				sqlWhere.append(" ").append("and").append(" ").append(colName).append("=").append("#{p").append(parameterIndex++).append("}");
			} else {
				sqlWhere.append(" ").append("and").append(" ").append(colName).append("=?");
			}

			param = Arrays.copyOf(param, param.length + 1);
			if ("int".equalsIgnoreCase(col.getColumnType()) || "number".equalsIgnoreCase(col.getColumnType())) {
				if (!JsonUtil.isEmpty(colValue)) {
					param[param.length - 1] = colValue;
				} else {
					param[param.length - 1] = null;
				}
			} else {
				param[param.length - 1] = colValue;
			}
		}

		// Removes the comma after the last SET entry before the WHERE text is appended.
		if (BeanUtils.isNotEmpty(columns)) {
			sql.setLength(sql.length() - 1);
		}
		sql.append(sqlWhere);
		params.add(param);

		sqlMap.setMain(isMain);
		sqlMap.setMainKey(boTable.getBizId());
		sqlMap.setSql(sql.toString());
		sqlMap.setParams(params);
		sqlMap.setDsAlias(boTable.getDsAlias());
		return sqlMap;
	}

	/**
	 * Empty input counts as version 0. Otherwise the text is converted, so "3" gives 3 and the
	 * update binds 4.
	 */
	private Integer parseIntValue(Object value) {
		if (BeanUtils.isEmpty(value)) {
			return 0;
		}
		return StringConverter.toInteger(value.toString());
	}

	/**
	 * Empty input gives null, a Date is passed through unchanged, and any other value is parsed
	 * from its string form.
	 */
	private Object parseDateValue(Object value) {
		if (JsonUtil.isEmpty(value)) {
			return null;
		} else if (value instanceof Date) {
			return value;
		}
		return DateFormatUtil.parse(value.toString());
	}

	/**
	 * 生成删除sql语句
	 * 
	 * @param boTable
	 * @param subDataMap
	 * @param isMain
	 *            主表按传入的子表数据组装删除子表sql语句；
	 *            子表根据外键关系属性(fkColumn)类型，对查询到的记录组装删除子表sql语句
	 */
	private List<SqlMapVo> createDeleteSqlMap(BoTablePo boTable, Map<String, Object> subDataMap, boolean isMain, Map<String, Object> extAttr) {
		// Returns deletes ordered so that descendants come before their parent. When the table's
		// own delete is null because no key value was found, nothing is returned, not even child
		// deletes.
		List<SqlMapVo> vos = new ArrayList<SqlMapVo>();
		SqlMapVo sqlMap = createDeleteSqlMapSingle(boTable, subDataMap, isMain, extAttr);
		if (BeanUtils.isNotEmpty(sqlMap)) {
			// 寻找子表
			List<BoTablePo> subTableList = boTable.getSubTableList();
			// 是主表
			if (isMain) {
				// For a master, isMain stays true down the whole submitted tree, so nested child
				// rows are deleted by their own primary keys taken from the submitted data.
				createSubDelete(vos, subDataMap, isMain, extAttr, subTableList);
			} else {// 是子表
				// For a child, the rows are not in the data. Their keys are read from the database
				// to find grandchildren.
				createSubDelete(boTable, subDataMap, extAttr, vos, subTableList);
			}
			// The parent delete is added after its children's deletes, so rows are removed
			// bottom-up. The same order is kept at every level (in both createSubDelete methods that recurse).
			vos.add(sqlMap);
		}
		return vos;
	}

	/**
	 * Walks the submitted nested data of each child table according to its relation, and queues a
	 * delete per child row. Child tables without data are skipped.
	 */
	private void createSubDelete(List<SqlMapVo> vos, Map<String, Object> subDataMap, boolean isMain, Map<String, Object> extAttr, List<BoTablePo> subTableList) {
		if (BeanUtils.isEmpty(subTableList)) {
			return;
		}
		// 存在子表
		for (BoTablePo subTable : subTableList) {
			if (null == subTable) {
				continue;
			}
			// 获取子表数据
			if (BoRelation.ONE2ONE.getValue().equals(subTable.getRelation())) {
				@SuppressWarnings("unchecked")
				Map<String, Object> subDataMapTmp = (Map<String, Object>) subDataMap.get(subTable.getDefCode());
				// The one-to-one entry may be absent from the data. createDeleteSqlMapSingle then
				// produces nothing, and that child's subtree is skipped.
				createSubDelete(vos, isMain, extAttr, subTable, subDataMapTmp);
			} else if (BoRelation.ONE2MANY.getValue().equals(subTable.getRelation())) {
				@SuppressWarnings("unchecked")
				List<Object> subDatas = (List<Object>) subDataMap.get(subTable.getDefCode());
				// 子表没有数据
				if (BeanUtils.isEmpty(subDatas)) {
					continue;
				}
				for (Object subData : subDatas) {
					@SuppressWarnings("unchecked")
					Map<String, Object> subDataMapTmp = (Map<String, Object>) subData;
					createSubDelete(vos, isMain, extAttr, subTable, subDataMapTmp);
				}
			} else {
				throw new BoBaseException("暂不支持【" + subTable.getRelation() + "】关系类型！");
			}
		}
	}

	/**
	 * Builds the delete for one child row, recurses into that row's own nested children first, and
	 * only then adds the row's delete.
	 */
	private void createSubDelete(List<SqlMapVo> vos, boolean isMain, Map<String, Object> extAttr, BoTablePo subTable, Map<String, Object> subDataMapTmp) {
		SqlMapVo sqlMapTmp = createDeleteSqlMapSingle(subTable, subDataMapTmp, isMain, extAttr);
		if (BeanUtils.isNotEmpty(sqlMapTmp)) {
			createSubDelete(vos, subDataMapTmp, isMain, extAttr, subTable.getSubTableList());
			vos.add(sqlMapTmp);
		}
	}

	/**
	 * 根据简单sql查询出来的结果，拼接子表删除语句，子表可能还会有子子表，所以需递归调用createSubDelete
	 * 
	 * @param boTable
	 * @param subDataMap
	 * @param extAttr
	 * @param vos
	 * @param subTableList
	 */
	private void createSubDelete(BoTablePo boTable, Map<String, Object> subDataMap, Map<String, Object> extAttr, List<SqlMapVo> vos, List<BoTablePo> subTableList) {
		// Works from the database rather than the submitted data. It selects the current rows of
		// boTable whose foreign key equals the row's fk value. For each child table, it deletes
		// the children whose foreign key equals each selected row's primary key, recursing
		// depth-first. For example, selected keys 7 and 8 give child deletes with fk=7 and fk=8.
		if (BeanUtils.isEmpty(subTableList)) {
			return;
		}
		List<Column> pkCols = boTable.getPrimayKey();
		List<Column> fkCols = boTable.getForeignKey();
		String pkKey = pkCols.get(0).getAttrCode();
		String fkKey = fkCols.get(0).getAttrCode();
		// Uses the child path of createSelectSqlMap, so the select filters on this table's foreign
		// key. Both the primary and foreign key must be defined on boTable.
		SqlMapVo selectSql = createSelectSqlMap(boTable, subDataMap.get(fkKey).toString(), false);
		// 查询结果
		List<Map<String, Object>> datas = getDatas(boTable, selectSql);
		for (BoTablePo subTable : subTableList) {
			Map<String, Object> subDataMapTmp = new HashMap<String, Object>();
			// One map is reused for all rows, and its fk entry is overwritten per row. Each delete
			// is built before the next overwrite.
			fkKey = subTable.getForeignKey().get(0).getAttrCode();
			for (Map<String, Object> data : datas) {
				subDataMapTmp.put(fkKey, data.get(pkKey));
				// 查询数据中的主键，当做子表的外键值使用
				SqlMapVo sqlMapVo = createDeleteSqlMapSingle(subTable, subDataMapTmp, false, extAttr);
				if (BeanUtils.isNotEmpty(sqlMapVo)) {
					createSubDelete(subTable, subDataMapTmp, extAttr, vos, subTable.getSubTableList());
					vos.add(sqlMapVo);
				}
			}
		}
	}

	/**
	 * 查询数据
	 * 
	 * @param boTable
	 * @param sqlMap
	 * @return
	 */
	private List<Map<String, Object>> getDatas(BoTablePo boTable, SqlMapVo sqlMap) {
		// Runs the select on the table's data source alias, falling back to the default alias, and
		// returns each row as a map from attrCode to column value.
		JdbcTemplate jdbcTemplate;
		if (StringUtil.isNotEmpty(boTable.getDsAlias())) {
			jdbcTemplate = TableMetaUtil.getJdbcTemplateByDsAlias(boTable.getDsAlias());
		} else {
			jdbcTemplate = TableMetaUtil.getJdbcTemplateByDsAlias(DataSourceUtil.getDefaultDsAlias());
		}
		SqlRowSet sqlRowSet = jdbcTemplateProvider.queryForRowSet(jdbcTemplate, sqlMap.getSql(), sqlMap.getParam());
		// The cast requires the provider to return a ResultSetWrappingSqlRowSet. Any other
		// SqlRowSet implementation throws ClassCastException.
		ResultSetWrappingSqlRowSet rowSet = (ResultSetWrappingSqlRowSet) sqlRowSet;
		List<BoColumnPo> boColumnList = boTable.getBoColumnList();
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		while (rowSet.next()) {
			Map<String, Object> map = new HashMap<String, Object>();
			try {
				ResultSet rs = rowSet.getResultSet();
				for (BoColumnPo bc : boColumnList) {
					// ColumnUtil.getValue reads the column through the raw ResultSet, so values
					// keep their driver types.
					map.put(bc.getAttrCode(), ColumnUtil.getValue(bc, rs));
				}
			} catch (SQLException e) {
				// A read failure aborts the whole delete generation with a BoBaseException
				// carrying the SQL error.
				throw new BoBaseException("获取业务数据失败," + e.getMessage(), e);
			}
			datas.add(map);
		}
		return datas;
	}

	/**
	 * Returns null for an empty row. Otherwise it filters by primary key for a master and by
	 * foreign key for a child, skipping empty key values. For example, a child with PARENT_ID_ =
	 * "p1" gives "delete from T WHERE 1 = 1  and PARENT_ID_=?" with [p1].
	 */
	private SqlMapVo createDeleteSqlMapSingle(BoTablePo boTable, Map<String, Object> subDataMap, boolean isMain, Map<String, Object> extAttr) {
		if (BeanUtils.isEmpty(subDataMap)) {
			return null;
		}
		SqlMapVo sqlMap = new SqlMapVo();// 主表sql
		StringBuilder sql = new StringBuilder();
		List<Object[]> params = new ArrayList<Object[]>();
		Object[] param = new Object[]{};
		String tableName = boTable.getName();
		List<Column> pkColumns = boTable.getPrimayKey();
		List<Column> fkColumns = boTable.getForeignKey();
		sql.append("delete from ").append(tableName).append(WHERE_CLAUSE);

		int parameterIndex = 0;
		// isMain selects which key set identifies the rows. The other key set is ignored even when
		// present in the row.
		if (isMain) {
			for (Column col : pkColumns) {
				String colName = col.getName();
				String attrCode = col.getAttrCode();
				Object colValue = subDataMap.get(attrCode);
				logger.debug("del sql create = colName:{},colValue:{}", colName, colValue);
				// Empty key values are skipped instead of bound, so a partly filled key narrows
				// the delete only on the columns that have values.
				if (JsonUtil.isEmpty(colValue)) {
					continue;
				}
				if (isMybatisNamedParamter()) {
					sql.append(" ").append("and").append(" ").append(colName).append("=").append("#{p").append(parameterIndex++).append("}");
				} else {
					sql.append(" ").append("and").append(" ").append(colName).append("=?");
				}

				param = Arrays.copyOf(param, param.length + 1);
				param[param.length - 1] = colValue;
			}
		} else {
			// A child deletes by foreign key, which removes all rows under the parent at once.
			for (Column col : fkColumns) {
				String colName = col.getName();
				String attrCode = col.getAttrCode();
				Object colValue = subDataMap.get(attrCode);
				logger.debug("del sql create = colName:{},colValue:{}", colName, colValue);
				if (JsonUtil.isEmpty(colValue)) {
					continue;
				}
				if (isMybatisNamedParamter()) {
					sql.append(" ").append("and").append(" ").append(colName).append("=").append("#{p").append(parameterIndex++).append("}");
				} else {
					sql.append(" ").append("and").append(" ").append(colName).append("=?");
				}

				param = Arrays.copyOf(param, param.length + 1);
				param[param.length - 1] = colValue;
			}
		}

		// With no key bound, the statement would be "delete from T WHERE 1 = 1" and would match
		// every row. Returning null avoids emitting it.
		if (BeanUtils.isEmpty(param)) {
			return null;
		}
		params.add(param);

		sqlMap.setMain(isMain);
		sqlMap.setMainKey(boTable.getBizId());
		sqlMap.setSql(sql.toString());
		sqlMap.setParams(params);
		sqlMap.setDsAlias(boTable.getDsAlias());
		return sqlMap;
	}

	/**
	 * For postgres "number" columns, builds a to_number format made of 9s: intLen 5 and decimalLen
	 * 2 give "99999.99". For other databases or column types it returns "", which disables the
	 * wrapper.
	 */
	private String solvePostgresNumeric(BoTablePo boTable, Column col) {
		String numericFormat = "";
		String dbtype = getDbType(boTable);
		if ("postgres".equals(dbtype) && col.getColumnType().equals("number")) {
			String length = "";
			// A zero intLen adds no integer digits. With decimalLen 2, the format is then just
			// ".99".
			if (col.getIntLen().intValue() != 0) {
				for (int i = 0; i < col.getIntLen().intValue(); i++) {
					length += "9";
				}
			}
			if (col.getDecimalLen().intValue() != 0) {
				length += ".";
				for (int i = 0; i < col.getDecimalLen().intValue(); i++) {
					length += "9";
				}
			}
			numericFormat = length;
		}
		return numericFormat;
	}

	/**
	 * Uses the type of the table's own data source alias when one is set, and the current data
	 * source's type otherwise.
	 */
	private String getDbType(BoTablePo boTable) {
		String dbtype;
		if (StringUtils.isNotEmpty(boTable.getDsAlias())) {
			dbtype = DbUtil.getDBtypeByAliases(boTable.getDsAlias());
		} else {
			dbtype = DbUtil.getCurDBtype();
		}
		return dbtype;
	}
}
