/*
 * Reads business object definitions and assembles them into trees: each load fetches a definition
 * row, optionally its attributes, then recursively the sub-definitions named by relation rows,
 * copying the relation's join data onto each child. exportBo flattens such trees into distinct
 * definitions plus code-path relations and writes them, through the injected strategy, to a UTF-8
 * file. Existence checks, version counts and parent or child lookups go straight to the query DAO,
 * while load and parse hand text conversion to the strategy BoDefStrategyFactory returns for a
 * DataFormat.
 */
package com.lc.ibps.base.bo.repository.impl;

import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.domain.BoDef;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.persistence.dao.BoAttributeQueryDao;
import com.lc.ibps.base.bo.persistence.dao.BoDefQueryDao;
import com.lc.ibps.base.bo.persistence.dao.BoDefRelQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefRelPo;
import com.lc.ibps.base.bo.persistence.vo.BoDefImpExpVo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.strategy.BoDefIepStrategy;
import com.lc.ibps.base.bo.strategy.BoDefStrategyFactory;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * <pre>
 * 描述：BO定义表 - 仓库接口实现
 * </pre>
 */
@Repository
public class BoDefRepositoryImpl extends AbstractRepository<String, BoDefPo, BoDef> implements BoDefRepository {
	@Resource
	private BoDefQueryDao boDefQueryDao;
	@Resource
	private BoAttributeQueryDao boAttributeQueryDao;
	@Resource
	private BoDefRelQueryDao boDefRelQueryDao;
	/**
	 * Chosen by bean name, so exportBo uses this one strategy whatever DataFormat load and parse
	 * are given.
	 */
	@Resource(name = "xmlBoDefIepStrategy")
	private BoDefIepStrategy iepStrategy;

	@Override
	public BoDef newInstance() {
		BoDef boDef = AppUtil.getBean(BoDef.class);
		boDef.setData(new BoDefPo());
		return boDef;
	}

	@Override
	public BoDef newInstance(BoDefPo po) {
		BoDef boDef = AppUtil.getBean(BoDef.class);
		boDef.setData(po);
		return boDef;
	}

	@Override
	protected IQueryDao<String, BoDefPo> getQueryDao() {
		return boDefQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bo";
	}

	/**
	 * Trees are built from fresh rows of the query DAOs, not from cached ones, since callers change
	 * what they get.
	 */
	@Override
	public BoDefPo getByDefId(String defId) {
		return loadTree(boDefQueryDao.get(defId), true);
	}

	@Override
	public BoDefPo getByCode(String code) {
		return loadTree(boDefQueryDao.getByCode(code), true);
	}

	@Override
	public BoDefPo getByCode(String code, int version) {
		return loadTree(boDefQueryDao.getByCode(code, version), true);
	}

	@Override
	public BoDefPo loadSubWithoutAttrByCode(String code, int version) {
		// Skips attributes, so each child's fkRelAttribute is looked up in a parent whose
		// attributes were not loaded here.
		return loadTree(boDefQueryDao.getByCode(code, version), false);
	}

	/**
	 * Adds the attributes and, recursively, the sub-definitions with the data of their relation.
	 */
	private BoDefPo loadTree(BoDefPo po, boolean withAttr) {
		if (po == null) {
			return null;
		}
		if (withAttr) {
			// Attributes come first because each child's fkRelAttribute is looked up among them
			// below.
			loadAttr(po);
		}
		List<BoDefPo> subs = new ArrayList<BoDefPo>();
		for (BoDefRelPo rel : boDefRelQueryDao.findByParentId(po.getId())) {
			BoDefPo sub = boDefQueryDao.get(rel.getSubId());
			// A relation whose sub-definition row is gone is skipped instead of adding a null
			// child.
			if (sub == null) {
				continue;
			}
			// Non-empty relation values win, otherwise the child keeps its own: e.g. relation fk
			// "" with row fk "orderId" leaves "orderId". The path is taken from the relation in
			// every case.
			sub.setFk(StringUtil.isNotEmpty(rel.getFk()) ? rel.getFk() : sub.getFk());
			sub.setFromAttr(StringUtil.isNotEmpty(rel.getFromAttr()) ? rel.getFromAttr() : sub.getFromAttr());
			sub.setRelation(StringUtil.isNotEmpty(rel.getRelation()) ? rel.getRelation() : sub.getRelation());
			sub.setPath(rel.getPath());
			sub.setFkRelAttribute(po.getAttr(sub.getFromAttr()));
			subs.add(loadTree(sub, withAttr));
		}
		// Replaces rather than appends, so loading the same object again does not duplicate
		// children.
		po.setSubDefList(subs);
		return po;
	}

	@Override
	public BoDefPo loadAttr(BoDefPo boDef) {
		if (boDef == null) {
			return null;
		}
		boDef.setAttrList(boAttributeQueryDao.findByDefId(boDef.getId()));
		return boDef;
	}

	@Override
	public boolean isExistsCode(String code, String id, String version, String parentId) {
		// A non-empty version must be numeric, since Integer.valueOf throws otherwise; e.g. "3"
		// queries version 3 and "" queries with a null version. Any count above zero returns true.
		return getQueryDao().countByKey("isExistsCodeVersion", b().a("code", code).a("id", id)
				.a("version", StringUtil.isEmpty(version) ? null : Integer.valueOf(version)).a("pid", parentId).p()) > 0;
	}

	@Override
	public boolean isExistsCode(String code, String id, String version) {
		return isExistsCode(code, id, version, null);
	}

	/**
	 * Another row with the same code and version: a new version (deploy) or the row itself does
	 * not count.
	 */
	@Override
	public boolean isExists(BoDefPo boDef) {
		return isExistsCode(boDef.getCode(), boDef.getId(), boDef.getVersion() == null ? null : boDef.getVersion().toString());
	}

	@Override
	public Integer getVersionCountCode(String code) {
		return boDefQueryDao.findByCode(code).size();
	}

	@Override
	public void exportBo(List<String> ids, String fileName) {
		List<BoDefPo> defs = new ArrayList<BoDefPo>();
		List<BoDefRelPo> rels = new ArrayList<BoDefRelPo>();
		// defs and rels are shared across ids, so a definition reached from two roots is written
		// once; an id with no row adds nothing.
		for (String id : ids) {
			collectExport(getByDefId(id), null, defs, rels);
		}
		BoDefImpExpVo vo = new BoDefImpExpVo();
		vo.setBoDefList(defs);
		vo.setBoDefRelList(rels);
		try {
			// Files.write creates or truncates the file; an IOException is rethrown as
			// BoBaseException with its message appended.
			Files.write(Paths.get(fileName), iepStrategy.export(vo).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new BoBaseException("导出业务对象失败！" + e.getMessage(), e);
		}
	}

	/**
	 * Each definition once (by code); each relation with its path of codes, as the import reads it.
	 */
	private void collectExport(BoDefPo po, String parentPath, List<BoDefPo> defs, List<BoDefRelPo> rels) {
		if (po == null) {
			return;
		}
		// E.g. root "order" gives "order", its child "item" gives "order.item" and a grandchild
		// "sku" gives "order.item.sku".
		String path = parentPath == null ? po.getCode() : parentPath + "." + po.getCode();
		// Roots get no relation; a child reached twice along the same path is recorded once, but
		// one definition under two parents yields two relations.
		if (parentPath != null && rels.stream().noneMatch(r -> r.getPath().equals(path))) {
			BoDefRelPo rel = new BoDefRelPo();
			rel.setPath(path);
			rel.setFk(po.getFk());
			rel.setFromAttr(po.getFromAttr());
			rel.setRelation(po.getRelation());
			rels.add(rel);
		}
		// Compared by code only, so when two versions of a code are reached the first one seen is
		// kept.
		if (defs.stream().noneMatch(d -> d.getCode().equals(po.getCode()))) {
			defs.add(po);
		}
		// Recursion goes on even for an already collected definition, so its children under this
		// new path still get relations.
		for (BoDefPo sub : po.getSubDefList()) {
			collectExport(sub, path, defs, rels);
		}
	}

	@Override
	public String load(BoDefPo boDef, DataFormat format) {
		return BoDefStrategyFactory.get(format).load(boDef);
	}

	@Override
	public BoDefPo parse(String content, DataFormat format) {
		return BoDefStrategyFactory.get(format).parse(content);
	}

	/**
	 * The stored rows of the given ids that exist.
	 */
	@Override
	public List<BoDefPo> findById(String id, String defId) {
		List<BoDefPo> list = new ArrayList<BoDefPo>();
		// Keys are tried in order id then defId; empty keys and ids without a row are skipped, and
		// the same key twice yields the row twice.
		for (String key : new String[] { id, defId }) {
			BoDefPo po = StringUtil.isEmpty(key) ? null : get(key);
			if (po != null) {
				list.add(po);
			}
		}
		return list;
	}

	/**
	 * DATA_TYPE_SUB: the parents of the main version of code; DATA_TYPE_UP: its sub-definitions.
	 */
	@Override
	public List<BoDefPo> findByCode(String code, String dataType) {
		BoDefPo po = boDefQueryDao.getByCode(code);
		// No main version for the code, or any dataType other than the two below, gives a new
		// empty list.
		if (po == null) {
			return new ArrayList<BoDefPo>();
		}
		if (DATA_TYPE_SUB.equals(dataType)) {
			return boDefQueryDao.findBySubId(po.getId());
		}
		if (DATA_TYPE_UP.equals(dataType)) {
			return boDefQueryDao.findByParentId(po.getId());
		}
		return new ArrayList<BoDefPo>();
	}

	@Override
	public List<BoDefPo> findByCode(String code) {
		return boDefQueryDao.findByCode(code);
	}
}
