/*
 * Builds business object table trees two ways: loadTree reads stored table, column and relation
 * rows and nests each sub-table under its parent, while convertBoTable derives a new tree from a
 * definition tree, turning attributes into columns and sub-definitions into sub-tables. Each
 * sub-table gets its join data and an fkRelColumn resolved by findColumn, which falls back to the
 * parent's first key column. convertBoTable reuses the id and create time of the stored table for
 * the same code and version.
 */
package com.lc.ibps.base.bo.repository.impl;

import com.lc.ibps.api.bo.constants.BoType;
import com.lc.ibps.base.bo.domain.BoTable;
import com.lc.ibps.base.bo.persistence.dao.BoColumnQueryDao;
import com.lc.ibps.base.bo.persistence.dao.BoTableQueryDao;
import com.lc.ibps.base.bo.persistence.dao.BoTableRelQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.persistence.entity.BoColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.persistence.entity.BoTableRelPo;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.base.framework.table.model.Column;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * <pre>
 * 描述：业务对象表 - 仓库接口实现
 * </pre>
 */
@Repository
public class BoTableRepositoryImpl extends AbstractRepository<String, BoTablePo, BoTable> implements BoTableRepository {
	@Resource
	private BoTableQueryDao boTableQueryDao;
	@Resource
	private BoColumnQueryDao boColumnQueryDao;
	@Resource
	private BoTableRelQueryDao boTableRelQueryDao;

	@Override
	public BoTable newInstance() {
		BoTable boTable = AppUtil.getBean(BoTable.class);
		boTable.setData(new BoTablePo());
		return boTable;
	}

	@Override
	public BoTable newInstance(BoTablePo po) {
		BoTable boTable = AppUtil.getBean(BoTable.class);
		boTable.setData(po);
		return boTable;
	}

	@Override
	protected IQueryDao<String, BoTablePo> getQueryDao() {
		return boTableQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bo";
	}

	@Override
	public BoTablePo getByDefCode(String code) {
		return loadTree(boTableQueryDao.getByDefCode(code));
	}

	@Override
	public BoTablePo getByDefCode(String code, Integer version) {
		return loadTree(boTableQueryDao.getByDefCode(code, version));
	}

	@Override
	public BoTablePo getByDefCodeWithOutColumn(String code) {
		// Only the table row: no columns or sub-tables are attached.
		return boTableQueryDao.getByDefCode(code);
	}

	/**
	 * Rows are read through the query DAOs, not the cache: callers change the tree they get (ids,
	 * parent ids, filtered columns).
	 */
	private BoTablePo loadTree(BoTablePo table) {
		if (table == null) {
			return null;
		}
		// Columns are set before the children so findColumn below can search them.
		table.setBoColumnList(boColumnQueryDao.findByTableId(table.getId()));
		for (BoTableRelPo rel : boTableRelQueryDao.findByParentId(table.getId())) {
			BoTablePo sub = boTableQueryDao.get(rel.getSubId());
			if (sub == null) {
				continue;
			}
			// Copied as they are, empty values included, unlike BoDefRepositoryImpl.loadTree.
			sub.setRelation(rel.getRelation());
			sub.setFkColumn(rel.getFkColumn());
			sub.setFromColumn(rel.getFromColumn());
			sub.setPath(rel.getPath());
			// Matched by column name, ignoring case: fromColumn "ID_" finds column "id_"; empty or
			// unmatched falls back to the first key column, or null.
			sub.setFkRelColumn(findColumn(table, rel.getFromColumn(), false));
			table.addSubTable(loadTree(sub));
		}
		return table;
	}

	@Override
	public BoTablePo convertBoTable(BoDefPo boDef) {
		return convertBoTable(boDef, null);
	}

	private BoTablePo convertBoTable(BoDefPo def, BoTablePo parent) {
		BoTablePo table = new BoTablePo();
		// One table row per definition version: its id is kept, so saving again updates it.
		BoTablePo stored = boTableQueryDao.getByDefCode(def.getCode(), def.getVersion());
		if (stored == null) {
			// No stored table for this code and version, so a new id is generated.
			table.setId(UniqueIdUtil.getId());
		} else {
			table.setId(stored.getId());
			table.setCreateTime(stored.getCreateTime());
		}
		boolean out = BoType.OUT.getValue().equals(def.getBoType());
		// OUT tables keep the bare code as name; others get the property business.table.profix,
		// with "T_" as its default, as prefix, e.g. code "order" becomes "T_order".
		table.setName(out ? def.getCode() : AppUtil.getProperty("business.table.profix", "T_", true) + def.getCode());
		table.setIsExternal(out ? "Y" : "N");
		table.setComment(def.getName());
		table.setDesc(def.getDesc());
		table.setDsAlias(def.getDsAlias());
		table.setDefCode(def.getCode());
		table.setDefVersion(def.getVersion());
		// The parent's path is set before its children are converted, so a child with id c1 under
		// root r1 gets "r1.c1".
		table.setPath(parent == null ? table.getId() : parent.getPath() + "." + table.getId());

		List<BoColumnPo> columns = new ArrayList<BoColumnPo>();
		for (BoAttributePo attr : def.getAttrList()) {
			BoColumnPo col = convertColumn(def, attr);
			col.setTableName(table.getName());
			// With several flagged columns the last one becomes pkColumn or fkColumn.
			if ("Y".equals(col.getIsPk())) {
				table.setPkColumn(col.getName());
			}
			if ("Y".equals(col.getIsFk())) {
				table.setFkColumn(col.getName());
			}
			columns.add(col);
		}
		// Set before the sub-definitions are converted, since findColumn below searches these
		// columns.
		table.setBoColumnList(columns);

		for (BoDefPo sub : def.getSubDefList()) {
			BoTablePo subTable = convertBoTable(sub, table);
			subTable.setRelation(sub.getRelation());
			// The child's foreign key takes the value of the parent column named by fromAttr, or
			// of the parent's key column.
			Column from = findColumn(table, sub.getFromAttr(), true);
			subTable.setFkRelColumn(from);
			// Null when the parent has neither the named attribute nor a key column.
			subTable.setFromColumn(from == null ? null : from.getName());
			table.addSubTable(subTable);
		}
		return table;
	}

	private BoColumnPo convertColumn(BoDefPo def, BoAttributePo attr) {
		BoColumnPo col = new BoColumnPo();
		col.setName(attr.getFieldName());
		// The attribute code kept on the column is what findColumn matches fromAttr against.
		col.setAttrCode(attr.getCode());
		col.setDefId(def.getId());
		col.setComment(attr.getName());
		col.setDesc(attr.getDesc());
		col.setColumnType(attr.getDataType());
		// Exact lowercase type names only; e.g. "number" with length 10 and precision 2 gives
		// intLen 10 and decimalLen 2, and other types keep whatever lengths DefaultColumn holds.
		if ("varchar".equals(attr.getDataType())) {
			col.setCharLen(intOf(attr.getAttrLength()));
		} else if ("number".equals(attr.getDataType())) {
			col.setIntLen(intOf(attr.getAttrLength()));
			col.setDecimalLen(intOf(attr.getPrecision()));
		}
		// Empty or null isNull leaves the column's own value.
		if (StringUtil.isNotEmpty(attr.getIsNull())) {
			col.setIsNull(attr.getIsNull());
		}
		col.setDefaultValue(attr.getDefValue());
		// Flags are exact code matches against the definition's pk and fk; a null pk or fk flags
		// no column.
		col.setIsPk(attr.getCode().equals(def.getPk()) ? "Y" : "N");
		col.setIsFk(attr.getCode().equals(def.getFk()) ? "Y" : "N");
		return col;
	}

	private static int intOf(Integer value) {
		// Maps null to 0, since unboxing a null Integer into the int result would throw.
		return value == null ? 0 : value;
	}

	/**
	 * The column with that attribute code (byAttrCode) or name; the first key column when there is
	 * none.
	 */
	private Column findColumn(BoTablePo table, String key, boolean byAttrCode) {
		// An empty key skips the search; attribute codes compare exactly, column names ignoring
		// case.
		if (StringUtil.isNotEmpty(key)) {
			for (BoColumnPo col : table.getBoColumnList()) {
				if (byAttrCode ? key.equals(col.getAttrCode()) : key.equalsIgnoreCase(col.getName())) {
					return col;
				}
			}
		}
		// Key columns are those with isPk "Y", in column order.
		List<Column> pks = table.getPrimayKey();
		return pks.isEmpty() ? null : pks.get(0);
	}
}
