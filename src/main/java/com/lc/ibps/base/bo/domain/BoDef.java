/*
 * Manages business-object definitions. It saves a definition together with its attributes,
 * attribute-column mappings and sub-definition relations, redeploys it as a new version, switches
 * the main version, deletes, copies and imports definitions from XML. save and sync store per-call
 * flags in three thread-locals and clear them in finally. They then call create, update or deploy,
 * each of which rewrites the attributes and relations and recurses into sub-definitions. Nearly
 * every step swaps the instance's current data with setData, so a method that works on another
 * record must restore the original before returning.
 */
package com.lc.ibps.base.bo.domain;

import com.lc.ibps.api.bo.constants.BoState;
import com.lc.ibps.api.bo.constants.BoType;
import com.lc.ibps.api.bo.service.IBoFormService;
import com.lc.ibps.base.bo.constants.BoStatus;
import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.constants.SaveType;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.persistence.dao.BoDefDao;
import com.lc.ibps.base.bo.persistence.dao.BoDefQueryDao;
import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefRelPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.persistence.vo.BoDefImpExpVo;
import com.lc.ibps.base.bo.repository.BoAttrColumnRepository;
import com.lc.ibps.base.bo.repository.BoAttributeRepository;
import com.lc.ibps.base.bo.repository.BoDefRelRepository;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.base.bo.strategy.BoDefIepStrategy;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.time.DateUtil;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.db.table.model.DefaultColumn;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.validation.impl.UniquePropertyValidation;
import com.lc.ibps.base.framework.validation.impl.UniquePropertyValidator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.transaction.annotation.Transactional;

/**
 * Prototype scope gives each caller its own instance, whose current data is mutated throughout a
 * save. The thread-locals carry the save type, the object flag and the table flag down the
 * recursion.
 */
@Transactional
@Scope("prototype")
public class BoDef extends AbstractDomain<String, BoDefPo> {
	private static final Logger LOGGER = LoggerFactory.getLogger(BoDef.class);

	/**
	 * A delete with this rmType removes every version that shares the code. Any other value,
	 * including DELETE_CURR_VERSION or null, removes only the given id.
	 */
	public final static String DELETE_ALL_VERSION = "all";
	public final static String DELETE_CURR_VERSION = "single";

	@Resource
	private BoDefDao boDefDao;
	@Resource
	private BoDefQueryDao boDefQueryDao;
	//业务实体关系 数据访问接口
	@Resource
	private BoDefRelRepository boDefRelRepository;
	//业务实体定义 数据访问接口
	@Resource
	private BoDefRepository boDefRepository;
	//业务实体属性 数据访问接口
	@Resource
	private BoAttributeRepository boAttributeRepository;
	//业务实体字段属性 数据访问接口
	@Resource
	private BoAttrColumnRepository boAttrColumnRepository;
	//业务实体表
	@Resource
	private BoTableRepository boTableRepository;
	/**
	 * Called after every save, whatever the definition type, with the saved root po.
	 */
	@Resource
	private IBoFormService boFormService;

	/**
	 * Turns the text of an imported XML file into the definitions and relations that importBo
	 * writes.
	 */
	@Resource(name = "xmlBoDefIepStrategy")
	private BoDefIepStrategy iepStrategy;

	//是否囊括了业务对象
	private ThreadLocal<Boolean> isObjectLocal = new ThreadLocal<Boolean>();
	//是否已生成业务表
	private ThreadLocal<Boolean> isCreateTableLocal = new ThreadLocal<Boolean>();

	//保存类型
	private ThreadLocal<String> saveTypeLocal = new ThreadLocal<String>();

	/**
	 * Makes create and update reject a duplicate code. The same existence check serves both
	 * inserts and updates. An empty po counts as not existing, so validation passes for it.
	 */
	@Override
	protected void init() {
		// 编码唯一性校验
		Column codeColumn = new DefaultColumn("code", "code_", "编码");
		UniquePropertyValidation uniquePropertyValidation = new UniquePropertyValidation(this.getClass(), new Column[] { codeColumn });
		getDao().uniquePropertyValidator().setValidation(uniquePropertyValidation);
		getDao().uniquePropertyValidator().setRepository(boDefRepository);
		Function<Object, Boolean> existInDBExecution = (Object po) -> {
			if (BeanUtils.isEmpty(po)) {
				return false;
			}
			BoDefPo boDefPo = (BoDefPo) po;

			//这里设置跳过当前事务的缓存，防止数据回滚导致缓存没有同步一致
			boDefRepository.setSkipCache();
			// The skip flag brackets only this lookup, so later repository reads go through the
			// cache again.
			final boolean exists = boDefRepository.isExists(boDefPo);
			boDefRepository.removeSkipCache();

			return exists;
		};
		((UniquePropertyValidator) getDao().uniquePropertyValidator()).setExistInDBExecutionForInsert(existInDBExecution);
		((UniquePropertyValidator) getDao().uniquePropertyValidator()).setExistInDBExecutionForUpdate(existInDBExecution);
	}

	@Override
	protected IDao<String, BoDefPo> getInternalDao() {
		return boDefDao;
	}

	@Override
	protected IQueryDao<String, BoDefPo> getInternalQueryDao() {
		return boDefQueryDao;
	}

	/**
	 * The cache region that evict clears before each row update in this class.
	 */
	@Override
	public String getInternalCacheName() {
		return "ibps.bo";
	}

	/**
	 * <pre>
	 * 描述：保存业务实体
	 * </pre>
	 */
	public void save() {
		// The flags are set before dispatch because the sub-definition code reads them instead of
		// taking parameters. The finally block clears them so a pooled thread carries nothing into
		// a later call. A type other than OBJECT or OUT only logs, but the form update below still
		// runs.
		try {
			BoDefPo po = getData();
			this.saveTypeLocal.set(po.getSaveType());
			String boType = po.getBoType();
			if (BoType.OBJECT.getValue().equals(boType)) {
				this.isObjectLocal.set(true);
				// For OBJECT the table flag is true only for "Y". For OUT, isObjectLocal is false,
				// so the sub-definition branches never generate tables, whatever this flag holds.
				this.isCreateTableLocal.set("Y".equals(po.getIsCreateTable()));
				this.saveObject(po);
			} else if (BoType.OUT.getValue().equals(boType)) {
				this.isObjectLocal.set(false);
				this.isCreateTableLocal.set(true);
				this.saveOut(po);
			} else {
				LOGGER.warn("Bo type [{}] is not supported.", boType);
			}
			//更新自定义表单
			boFormService.updateForm(po);
		} finally {
			//清空线程变量
			this.saveTypeLocal.remove();
			this.isObjectLocal.remove();
			this.isCreateTableLocal.remove();
		}
	}

	/**
	 * <pre>
	 * 描述：同步业务实体类型为物理类
	 * </pre>
	 */
	public void sync() {
		// saveTypeLocal is never set here, so existing sub-definitions are updated in place rather
		// than deployed. It is still removed in finally along with the other flags.
		try {
			BoDefPo po = getData();
			this.isObjectLocal.set(false);
			this.isCreateTableLocal.set(true);
			this.sync(po);
		} finally {
			//清空线程变量
			this.saveTypeLocal.remove();
			this.isObjectLocal.remove();
			this.isCreateTableLocal.remove();
		}
	}

	/**
	 * The po must carry the id of a stored definition. Its stored creator, version, type, category
	 * and main flag replace the incoming values before the update and the table sync.
	 */
	private void sync(BoDefPo po) {
		BoDefPo oldBoDef = null;
		if (po.getId() != null) {
			oldBoDef = boDefRepository.get(po.getId());
		}
		po.setIsCreateTable(oldBoDef.getIsCreateTable());
		po.setCreateBy(oldBoDef.getCreateBy());
		po.setVersion(oldBoDef.getVersion());
		po.setBoType(oldBoDef.getBoType());
		po.setTypeId(oldBoDef.getTypeId());
		po.setState(BoState.EXIST.getValue());
		po.setIsMain(oldBoDef.getIsMain());
		po.setPath(po.getId());

		// The root's path is its own id, so the relation paths of its children become
		// rootId.subId.
		String parentPath = po.getId();
		update(parentPath);
		BoTable boTable = boTableRepository.newInstance();
		boTable.sync(po);
	}

	/**
	 * <pre>
	 * 描述：保存外部对象，业务实体
	 * </pre>
	 */
	private void saveOut(BoDefPo po) {
		// For an existing OUT definition the stored table flag, creator, version, type, category
		// and main flag are kept. A new one gets a fresh id, becomes the main version and is
		// created with its own id as the parent path. Both cases end by generating the business
		// table.
		BoDefPo oldBoDef = null;
		if (po.getId() != null) {
			oldBoDef = boDefRepository.get(po.getId());
		}

		if (oldBoDef != null) {
			// 保留外部业务表相关信息
			po.setIsCreateTable(oldBoDef.getIsCreateTable());
			po.setCreateBy(oldBoDef.getCreateBy());
			po.setVersion(oldBoDef.getVersion());
			po.setBoType(oldBoDef.getBoType());
			po.setTypeId(oldBoDef.getTypeId());
			po.setState(BoState.EXIST.getValue());
			po.setIsMain(oldBoDef.getIsMain());
			po.setPath(po.getId());

			String parentPath = po.getId();
			String tempSaveType = po.getSaveType();
			this.saveTypeLocal.set(tempSaveType);
			// Deploy example: stored id A becomes defId and the po gets new id B with path B.
			// deploy then marks A as not main and inserts B with the next version number.
			if (SaveType.DEPLOY.value().equals(tempSaveType)) {
				String defId = po.getId();
				po.setId(UniqueIdUtil.getId());
				parentPath = po.getId();
				po.setPath(parentPath);
				this.deploy(true, defId, parentPath);
			} else {
				update(parentPath);
			}
		} else {
			po.setId(UniqueIdUtil.getId());
			po.setIsMain("Y");
			po.setState(BoState.EXIST.getValue());

			create(po.getId());
		}

		// Recursion into sub-definitions moved the current data away from the root. genBoTable
		// reads getData, so the root is put back first.
		setData(po);

		this.genBoTable();
	}

	/**
	 * <pre>
	 * 描述：保存业务对象
	 * </pre>
	 */
	private void saveObject(BoDefPo po) {
		// Differs from saveOut in three ways: it also keeps createTime, it gives a new definition
		// the path of its own id, and it generates a table only for an existing definition.
		BoDefPo oldBoDef = null;
		if (po.getId() != null) {
			oldBoDef = boDefRepository.get(po.getId());
		}

		if (oldBoDef != null) {
			po.setIsCreateTable(oldBoDef.getIsCreateTable());
			po.setCreateBy(oldBoDef.getCreateBy());
			po.setCreateTime(oldBoDef.getCreateTime());
			po.setVersion(oldBoDef.getVersion());
			po.setBoType(oldBoDef.getBoType());
			po.setTypeId(oldBoDef.getTypeId());
			po.setState(BoState.EXIST.getValue());
			po.setIsMain(oldBoDef.getIsMain());
			po.setPath(po.getId());

			String parentPath = po.getId();

			// The deploy choice comes from the thread-local set in save, not from the po.
			if (SaveType.DEPLOY.value().equals(this.saveTypeLocal.get())) {
				String defId = po.getId();
				po.setId(UniqueIdUtil.getId());
				parentPath = po.getId();
				po.setPath(parentPath);
				this.deploy(true, defId, parentPath);
			} else {
				update(parentPath);
			}

			// This is the stored flag copied above, so the table is rebuilt only for a definition
			// whose table was generated before.
			if ("Y".equals(po.getIsCreateTable())) {
				this.genBoTable();
			}
		} else {
			po.setId(UniqueIdUtil.getId());
			po.setIsMain("Y");
			po.setState(BoState.EXIST.getValue());
			po.setPath(po.getId());

			create(po.getId());
		}
	}

	/**
	 * <pre>
	 * 描述：生成业务表
	 * </pre>
	 */
	public void genBoTable() {
		// BoTable.save builds the table from the current definition. The definition and its
		// sub-definitions are then flagged as having a table.
		BoDefPo po = getData();

		BoTable boTable = boTableRepository.newInstance();
		boTable.save(po);

		this.updateToCreateTable();
	}

	/**
	 * <pre>
	 * 描述：更新是否建立业务表
	 * </pre>
	 */
	private void updateToCreateTable() {
		// Sets "Y" and updates only the definition row through the base update, so attributes and
		// relations are not rewritten. It then recurses into each sub-definition not already
		// flagged. setData moves the current data to every sub-definition it visits.
		evict(this.getId()); //先清除缓存再更新
		BoDefPo po = getData();
		po.setIsCreateTable("Y");
		super.updateInternal();

		List<BoDefPo> subDefList = po.getSubDefList();
		if (BeanUtils.isEmpty(subDefList)) {
			return;
		}
		for (BoDefPo subDefPo : subDefList) {
			if ("Y".equals(subDefPo.getIsCreateTable())) {
				continue;
			}

			this.setData(subDefPo);
			//递归赋值IsCreateTable
			this.updateToCreateTable();
		}
	}

	/**
	 * <pre>
	 * 描述：更新业务实体
	 * </pre>
	 */
	@Override
	protected void updateInternal() {
		// This default update path also rebuilds the attributes and the relations, deleting
		// relations by parent id.
		super.updateInternal();

		this.saveBoAttribute();
		this.saveSubBoDef();
	}

	/**
	 * <pre>
	 * 描述：update业务实体相关信息
	 * </pre>
	 * @param parentPath
	 */
	public void update(String parentPath) {
		// Eviction comes first so the update and the reads that follow do not see a cached copy.
		// Relations are rebuilt through the path-based variant.
		evict(this.getId()); //先清除缓存再更新
		super.updateInternal(); //更新bo定义
		this.saveBoAttribute(); //更新bo属性
		this.saveSubBoDef(parentPath); //更新bo子节点
	}

	/**
	 * <pre>
	 * 描述：系统部署
	 * </pre>
	 * @param defId
	 */
	private void deploy(boolean root, String defId, String parentPath) {
		// The new po is held while the old version is loaded in the repository's for-update mode.
		// When defId is empty or no stored version exists, the method returns without inserting
		// the new version.
		BoDefPo po = getData();

		BoDefPo oldPo = null;
		if (BeanUtils.isNotEmpty(defId)) {
			boDefRepository.setForUpdate();
			oldPo = boDefRepository.get(defId);
			boDefRepository.removeForUpdate();
		}

		if (BeanUtils.isEmpty(oldPo)) {
			return;
		}

		// A root deploy always becomes the main version. A sub-definition inherits the old
		// version's flag: an old "N" gives a new "N".
		String isMain = oldPo.getIsMain();
		if (root) {
			isMain = "Y";
		}

		// 老版本不能为主版本
		oldPo.setIsMain("N");
		// The base update writes the current data, so the old row is swapped in to demote it. The
		// new po is then restored.
		this.setData(oldPo);
		this.evict(this.getId()); //先清除缓存再更新
		super.updateInternal();
		this.setData(po);

		// The old version shares the code and so counts in the maximum. Stored versions 1 to 3
		// give the new one version 4.
		po.setVersion(boDefQueryDao.getMaxVersion(po.getCode()) + 1);
		po.setIsMain(isMain);

		// Inserts the new version with its attributes and rebuilds its relations under the new
		// path.
		this.create(parentPath);
	}

	/**
	 * <pre>
	 * 描述：设置指定版本为主版本
	 * </pre>
	 * @param id
	 */
	public void setMainVersion(String id) {
		// Promotes one version to main. When the id is empty or unknown, nothing changes.
		BoDefPo curr = null;
		if (BeanUtils.isNotEmpty(id)) {
			boDefRepository.setForUpdate();
			curr = boDefRepository.get(id);
			boDefRepository.removeForUpdate();
		}

		if (BeanUtils.isEmpty(curr)) {
			return;
		}

		BoDefPo po = getData();
		// 获取当前主版本
		boDefRepository.setForUpdate();
		BoDefPo oldBo = boDefRepository.getByCode(curr.getCode());
		boDefRepository.removeForUpdate();

		// When the target is already the main version, oldBo is the same record: it is demoted
		// here and promoted below, so it ends as "Y".
		if (BeanUtils.isNotEmpty(oldBo)) {
			oldBo.setIsMain("N");
			this.setData(oldBo);
			this.evict(this.getId()); //先清除缓存再更新
			super.updateInternal();
			this.setData(po);
		}

		// Current data is restored after each swap so the caller's record stays current.
		curr.setIsMain("Y");
		this.setData(curr);
		this.evict(this.getId()); //先清除缓存再更新
		super.updateInternal();
		this.setData(po);
	}

	/**
	 * <pre>
	 * 描述：创建业务实体
	 * </pre>
	 */
	@Override
	public void create() {
		// An empty version defaults to 1. Attributes are then saved, and relations are rebuilt by
		// parent id.
		BoDefPo po = this.getData();

		if (BeanUtils.isEmpty(po.getVersion())) {
			po.setVersion(1);
		}
		super.create();
		this.saveBoAttribute();
		this.saveSubBoDef();
	}

	/**
	 * Same as create, but relations are deleted and rebuilt by the given path, which
	 * sub-definition creation depends on.
	 */
	public void create(String parentPath) {
		BoDefPo po = this.getData();

		if (BeanUtils.isEmpty(po.getVersion())) {
			po.setVersion(1);
		}
		super.create();
		this.saveBoAttribute();
		this.saveSubBoDef(parentPath);
	}

	/**
	 * <pre>
	 * 描述：保存业务属性
	 * </pre>
	 */
	public void saveBoAttribute() {
		// Replaces rather than merges. All stored attributes and column mappings of the definition
		// are deleted first, so an empty or null list leaves it with none.
		BoDefPo po = getData();
		String defId = po.getId();

		// 移除业务实体属性
		BoAttribute boAttribute = boAttributeRepository.newInstance();
		boAttribute.deleteByDefId(defId);

		BoAttrColumn boAttrColumn = boAttrColumnRepository.newInstance();
		boAttrColumn.deleteByDefId(defId);

		List<BoAttributePo> list = po.getAttrList();
		if (BeanUtils.isEmpty(list)) {
			return;
		}

		int sn = 1;
		List<BoAttrColumnPo> boAttrColumns = new ArrayList<BoAttrColumnPo>();
		BoAttrColumnPo attrColumnPo = null;
		for (BoAttributePo attr : list) {
			// A null code or field name throws NullPointerException at trim.
			String code = attr.getCode().trim();
			String fieldName = attr.getFieldName().trim();

			// The case setting is read for each attribute. "upper" or "lower" (either case)
			// converts the name, and any other value leaves it as typed. Under "upper", "
			// user_name " becomes "USER_NAME".
			String upperlower = DbUtil.getBusinessTableUpperOrLower();
			if ("upper".equalsIgnoreCase(upperlower)) {
				fieldName = fieldName.toUpperCase();
			} else if ("lower".equalsIgnoreCase(upperlower)) {
				fieldName = fieldName.toLowerCase();
			}

			// 验证属性名不能包含空格
			if (code.contains(" ")) {
				throw new BaseException("属性名存在空格！");
			}

			// 验证字段名不能包含空格
			if (fieldName.contains(" ")) {
				throw new BaseException("字段名存在空格！");
			}

			// Each attribute gets a fresh id and a sequence number starting at 1 in list order, so
			// three attributes get sn 1, 2 and 3.
			attr.setId(UniqueIdUtil.getId());
			attr.setDefId(defId);
			attr.setCode(code);
			attr.setFieldName(fieldName);
			attr.setSn(sn);
			attrColumnPo = new BoAttrColumnPo();
			attrColumnPo.setDefId(defId);
			attrColumnPo.setAttrCode(code);
			// The field name was already case-converted into attr above, so the column mapping
			// stores the converted name.
			attrColumnPo.setFieldName(attr.getFieldName().trim());
			boAttrColumns.add(attrColumnPo);
			boAttrColumn.setData(attrColumnPo);

			sn++;
		}

		// Both batches run after the loop, so one invalid attribute means none are inserted.
		boAttribute.setDatas(list);
		boAttribute.createBatch();
		boAttrColumn.setDatas(boAttrColumns);
		boAttrColumn.createBatch();
	}

	/**
	 * <pre>
	 * 描述：保存间接关系
	 * </pre>
	 */
	private void saveSubBoDef() {
		// Id-based relation rebuild. All relations with this parent id are deleted, then one
		// relation row is written for each sub-definition in the list.
		BoDefPo po = getData();
		String parentId = po.getId();
		String parentPath = po.getPath();
		// 移除业务实体关系
		BoDefRel boDefRel = boDefRelRepository.newInstance();
		boDefRel.deleteByParentId(parentId);
		List<BoDefPo> list = po.getSubDefList();
		if (BeanUtils.isEmpty(list)) {
			return;
		}

		List<BoDefRelPo> boDefRelPos = new ArrayList<BoDefRelPo>();
		BoDefRelPo boDefRelPo = null;
		for (BoDefPo subBoDefPo : list) {
			// A NEW sub-definition is created, and an EXIST one is updated or redeployed. Any
			// other state only gets a relation row. Both calls replace the current data, which is
			// restored at the end.
			if (BoState.NEW.getValue().equals(subBoDefPo.getState())) {
				//新建的子对象
				this.createSubBoFromNew(po, subBoDefPo);
			} else if (BoState.EXIST.getValue().equals(subBoDefPo.getState())) {
				//已存在的子对象
				this.updateSubBoFromExist(parentPath, subBoDefPo);
			}

			// The row is built after the sub call so it records any new id or path that call
			// assigned.
			boDefRelPo = new BoDefRelPo();
			boDefRelPo.setId(UniqueIdUtil.getId());
			boDefRelPo.setParentId(parentId);
			boDefRelPo.setSubId(subBoDefPo.getId());
			boDefRelPo.setFk(subBoDefPo.getFk());
			boDefRelPo.setRelation(subBoDefPo.getRelation());
			boDefRelPo.setPath(subBoDefPo.getPath());
			boDefRelPos.add(boDefRelPo);
			//对象引用循环验证
			validation(subBoDefPo.getPath());
		}

		boDefRel.setDatas(boDefRelPos);
		boDefRel.createBatch();

		setData(po);
	}

	/**
	 * 对象引用循环验证
	 * @param path
	 */
	private void validation(String path) {
		// A repeated id in a dot-separated path means a cycle. "A.B.A" has three segments but two
		// distinct ids and throws; "A.B.C" passes.
		String[] pathArr = path.split("\\.");
		List<String> pathList = Arrays.asList(pathArr);
		Set<String> idSet = new HashSet<String>(pathList);
		if (pathArr.length != idSet.size()) {
			throw new BoBaseException("BO定义存在循环引用！");
		}

	}

	/**
	 * <pre>
	 * 描述：保存间接关系
	 * </pre>
	 */
	private void saveSubBoDef(String parentPath) {
		// Path-based variant. Relations are deleted by the given path, and each new relation path
		// is built from that path. Unlike the id-based variant it also stores fromAttr.
		BoDefPo po = getData();
		String parentId = po.getId();

		// 移除业务实体关系
		BoDefRel boDefRel = boDefRelRepository.newInstance();
		// 这里采用path路径删除
		boDefRel.deleteByPath(parentPath);
		List<BoDefPo> list = po.getSubDefList();
		if (BeanUtils.isEmpty(list)) {
			return;
		}

		List<BoDefRelPo> boDefRelPos = new ArrayList<BoDefRelPo>();
		BoDefRelPo boDefRelPo = null;
		for (BoDefPo subBoDefPo : list) {
			if (BoState.NEW.getValue().equals(subBoDefPo.getState())) {
				//新建的子对象
				this.createSubBoFromNew(po, subBoDefPo);
			} else if (BoState.EXIST.getValue().equals(subBoDefPo.getState())) {
				//已存在的子对象
				this.updateSubBoFromExist(parentPath, subBoDefPo);
			}

			boDefRelPo = new BoDefRelPo();
			boDefRelPo.setId(UniqueIdUtil.getId());
			boDefRelPo.setParentId(parentId);
			boDefRelPo.setSubId(subBoDefPo.getId());
			boDefRelPo.setFk(subBoDefPo.getFk());
			boDefRelPo.setFromAttr(subBoDefPo.getFromAttr());
			boDefRelPo.setRelation(subBoDefPo.getRelation());
			// With parentPath "P" and sub id "S" the path is "P.S". A blank parentPath gives just
			// "S".
			boDefRelPo.setPath(StringUtil.isBlank(parentPath) ? subBoDefPo.getId() : (parentPath + "." + subBoDefPo.getId()));
			boDefRelPos.add(boDefRelPo);
			//对象引用循环验证
			validation(subBoDefPo.getPath());
		}

		boDefRel.setDatas(boDefRelPos);
		boDefRel.createBatch();

		setData(po);
	}

	/**
	 * A new sub-definition becomes a main version in the EXIST state and inherits the parent's
	 * category. It is created under its own path so that its children nest below it.
	 */
	private void createSubBoFromNew(BoDefPo parentBoDefPo, BoDefPo subBoDefPo) {
		subBoDefPo.setId(UniqueIdUtil.getId());
		subBoDefPo.setIsMain("Y");
		subBoDefPo.setState(BoState.EXIST.getValue());
		// The sub path is the parent path plus the sub id. When the parent has no path, it is the
		// sub id alone.
		subBoDefPo.setPath(StringUtil.isBlank(parentBoDefPo.getPath()) ? subBoDefPo.getId() : (parentBoDefPo.getPath() + "." + subBoDefPo.getId()));
		subBoDefPo.setTypeId(parentBoDefPo.getTypeId());
		// create writes the current data, so the sub-definition is made current first.
		this.setData(subBoDefPo);
		this.create(subBoDefPo.getPath());

		// 外部对象在尚未生成业务表时生成业务表
		if (BoType.OUT.getValue().equals(subBoDefPo.getBoType())) {
			if (this.isObjectLocal.get() != null && this.isObjectLocal.get() && (this.isCreateTableLocal.get() == null || !this.isCreateTableLocal.get())) {
				this.genBoTable();
			}
		}
	}

	/**
	 * Looks up the stored record by id, or else by code. A code match forces DEPLOY on the sub po
	 * and adopts the stored id. With no id or code, or no stored record, nothing is written here,
	 * but the caller still adds the relation row.
	 */
	private void updateSubBoFromExist(String parentPath, BoDefPo subBoDefPo) {
		this.setData(subBoDefPo);
		BoDefPo oldBoDef = null;
		if (StringUtil.isNotEmpty(subBoDefPo.getId())) {
			oldBoDef = boDefRepository.get(subBoDefPo.getId());
		} else if (StringUtil.isNotEmpty(subBoDefPo.getCode())) {
			oldBoDef = boDefRepository.getByCode(subBoDefPo.getCode());
			subBoDefPo.setSaveType(SaveType.DEPLOY.value());
			subBoDefPo.setId(oldBoDef.getId());
		}

		if (oldBoDef != null) {
			subBoDefPo.setIsCreateTable(oldBoDef.getIsCreateTable());
			subBoDefPo.setCreateBy(oldBoDef.getCreateBy());
			subBoDefPo.setCreateTime(oldBoDef.getCreateTime());
			subBoDefPo.setVersion(oldBoDef.getVersion());
			subBoDefPo.setBoType(oldBoDef.getBoType());
			subBoDefPo.setTypeId(oldBoDef.getTypeId());
			subBoDefPo.setState(BoState.EXIST.getValue());
			subBoDefPo.setIsMain(oldBoDef.getIsMain());
			// The path appends the sub id to the parent's path.
			subBoDefPo.setPath(parentPath + "." + subBoDefPo.getId());

			// The choice uses the thread-local save type, not the value set on the sub po above.
			// Example: parentPath "P", stored id S and new id T give path "P.T" and deploy(false,
			// S, "P.T").
			if (SaveType.DEPLOY.value().equals(this.saveTypeLocal.get())) {
				String defId = subBoDefPo.getId();
				subBoDefPo.setId(UniqueIdUtil.getId());
				parentPath = parentPath + "." + subBoDefPo.getId();
				subBoDefPo.setPath(parentPath);
				this.deploy(false, defId, parentPath);
			} else {
				this.update(parentPath + "." + subBoDefPo.getId());
			}

			// Uses the stored table flag: a sub-definition that already had a table is rebuilt
			// while an OBJECT root without a table is saved.
			if (this.isObjectLocal.get() != null && this.isObjectLocal.get() && (this.isCreateTableLocal.get() == null || !this.isCreateTableLocal.get())) {
				if ("Y".equals(subBoDefPo.getIsCreateTable())) {
					this.genBoTable();
				}
			}
		}
	}

	/**
	 * <pre>
	 * 描述：删除业务实体定义
	 * </pre>
	 * @param rmType
	 *            :single 当前版本（默认） ；all所有版本；
	 * @param clean
	 *            :是否同时清理相关数据
	 * @param ids
	 */
	public void deleteByIds(String rmType, boolean clean, String... ids) {
		// Each id is handled on its own; ids with no stored record are skipped.
		for (String id : ids) {
			this.delete(rmType, clean, id);
		}
	}

	/**
	 * <pre>
	 * 描述：删除业务实体定义
	 * </pre>
	 * @param rmType
	 * @param clean
	 * @param id
	 */
	private void delete(String rmType, boolean clean, String id) {
		// In "all" mode with clean set, the physical table is dropped first, but only when it is
		// not external ("N", any case). All versions are then removed by code. Any other mode
		// removes just this version.
		BoDefPo po = boDefRepository.get(id);
		if (BeanUtils.isEmpty(po)) {
			return;
		}

		// 删除所有版本
		if (DELETE_ALL_VERSION.equals(rmType)) {
			String defCode = po.getCode();
			// 若需要清理相关数据，先清理bo表相关表数据
			if (clean) {
				BoTablePo boTablePo = boTableRepository.getByDefCodeWithOutColumn(defCode);
				if (BeanUtils.isNotEmpty(boTablePo) && "N".equalsIgnoreCase(boTablePo.getIsExternal())) {
					BoTable boTable = boTableRepository.newInstance();
					boTable.deleteWithPhysicalTable(boTablePo.getId());
				}
			}
			this.deleteByCode(defCode);
		} else {
			this.deleteById(id);
		}
	}

	/**
	 * <pre>
	 * 描述：移除业务实体定义
	 * </pre>
	 * @param id
	 */
	@Override
	protected void deleteInternal(String id) {
		// A plain delete through the base class removes every version with the same code, not only
		// this id.
		BoDefPo po = boDefRepository.get(id);
		if (BeanUtils.isEmpty(po)) {
			return;
		}

		this.deleteByCode(po.getCode());
	}

	/**
	 * <pre>
	 * 描述：删除版本配置
	 * </pre>
	 * @param code
	 */
	private void deleteByCode(String code) {
		// For each version it deletes attributes, column mappings, relations where the version is
		// the sub or the parent, and finally the row.
		List<BoDefPo> poList = boDefRepository.findByCode(code);
		if (BeanUtils.isEmpty(poList)) {
			return;
		}

		BoAttribute boAttribute = boAttributeRepository.newInstance();
		BoAttrColumn boAttrColumn = boAttrColumnRepository.newInstance();

		BoDefRel boDefRel = boDefRelRepository.newInstance();
		for (BoDefPo po : poList) {
			boAttribute.deleteByDefId(po.getId());
			boAttrColumn.deleteByDefId(po.getId());
			boDefRel.deleteBySubId(po.getId());
			boDefRel.deleteByParentId(po.getId());

			super.deleteInternal(po.getId());
		}
	}

	/**
	 * <pre>
	 * 描述：移除指定版本
	 * </pre>
	 * @param id
	 */
	private void deleteById(String id) {
		// Removes one version and its attributes, mappings and relations. Other versions of the
		// code are untouched.
		BoDefPo po = boDefRepository.get(id);
		if (BeanUtils.isEmpty(po)) {
			return;
		}

		BoAttribute boAttribute = boAttributeRepository.newInstance();
		boAttribute.deleteByDefId(po.getId());
		BoAttrColumn boAttrColumn = boAttrColumnRepository.newInstance();
		boAttrColumn.deleteByDefId(po.getId());

		BoDefRel boDefRel = boDefRelRepository.newInstance();
		boDefRel.deleteBySubId(po.getId());
		boDefRel.deleteByParentId(po.getId());

		super.deleteInternal(po.getId());
	}

	/**
	 * <pre>
	 * 描述：导入业务对象
	 * </pre>
	 * @param unZipFilePath
	 */
	public void importBo(String unZipFilePath) {
		// Walks the directory tree depth-first. listFiles returns null for a non-directory or an
		// unreadable path, which ends that branch.
		File dir = new File(unZipFilePath);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				this.importBo(files[i].getAbsolutePath());
			} else {
				this.importBoFile(files[i]);
			}
		}
	}

	/**
	 * <pre>
	 * 描述：导入业务对象文件
	 * </pre>
	 * @param file
	 */
	private void importBoFile(File file) {
		// The suffix is compared with the XML format value regardless of case. Any other file
		// throws, which aborts the whole import in the transaction.
		String fileName = file.getName();
		String fileSuffix = StringUtil.substringAfterLast(fileName, ".");
		if (StringUtil.isNotEmpty(fileSuffix) && DataFormat.XML.value().equalsIgnoreCase(fileSuffix)) {
			String filePath = file.getAbsolutePath();
			String xmlStr = FileUtil.readFile(filePath);

			BoDefImpExpVo vo = this.iepStrategy.parse(xmlStr);

			this.importBo(vo);
		} else {
			throw new BoBaseException("文件格式不是[" + DataFormat.XML.value() + "]！");
		}
	}

	/**
	 * <pre>
	 * 描述：导入业务对象
	 * </pre>
	 * @param vo
	 */
	private void importBo(BoDefImpExpVo vo) {
		// Uniqueness validation is skipped so that a code already stored can be imported as a new
		// version. The finally block restores validation even when the import fails.
		if (BeanUtils.isEmpty(vo) || BeanUtils.isEmpty(vo.getBoDefList())) {
			return;
		}

		// 跳过验证
		this.getDao().uniquePropertyValidator().setSkipValidation();
		// Definitions go first because relations are resolved to the ids of the imported
		// definitions after they are created.
		try {
			this.importBoDef(vo);

			this.importBoDefRel(vo);
		} finally {
			// 解除跳过
			this.getDao().uniquePropertyValidator().removeSkipValidation();
		}

	}

	/**
	 * 导入业务对象关系，将编码路径转换为ID路径
	 * @param vo
	 */
	private void importBoDefRel(BoDefImpExpVo vo) {
		// Each relation path in the file is a dot-separated list of codes, and each code is
		// resolved to an imported id. "ORDER.ITEM" gives parent = ORDER's id, sub = ITEM's id and
		// path "orderId.itemId". A one-segment path sets only the sub id.
		List<BoDefRelPo> boDefRelList = vo.getBoDefRelList();
		if (BeanUtils.isEmpty(boDefRelList)) {
			return;
		}

		BoDefRel boDefRel = this.boDefRelRepository.newInstance();

		String[] codeArr = null;
		String[] idArr = null;
		Iterator<BoDefRelPo> iterator = boDefRelList.iterator();
		while (iterator.hasNext()) {
			BoDefRelPo boDefRelPo = iterator.next();
			String path = boDefRelPo.getPath();
			codeArr = path.split("\\.");
			idArr = new String[codeArr.length];

			int len = idArr.length;
			for (int i = 0; i < len; i++) {
				idArr[i] = this.getBoDefId(codeArr[i], vo);
				if (i == len - 2) {
					boDefRelPo.setParentId(idArr[i]);
				}
				if (i == len - 1) {
					boDefRelPo.setSubId(idArr[i]);
				}
			}

			boDefRelPo.setPath(StringUtil.join(idArr, "."));
		}

		boDefRel.setDatas(boDefRelList);
		boDefRel.createBatch();
	}

	/**
	 * 根据编码查找导入数据中的业务对象ID，找不到时返回空字符串
	 * @param code
	 * @param vo
	 * @return
	 */
	private String getBoDefId(String code, BoDefImpExpVo vo) {
		// Linear scan that returns the first definition with an equal code. An unknown code gives
		// "", which then appears in the rebuilt path.
		for (BoDefPo boDefPo : vo.getBoDefList()) {
			if (boDefPo.getCode().equals(code)) {
				return boDefPo.getId();
			}
		}

		return "";
	}

	/**
	 * 导入业务对象定义，并设为主版本
	 * @param vo
	 */
	private void importBoDef(BoDefImpExpVo vo) {
		// Each definition is inserted as a non-main version and then made the main one, which
		// demotes the previous main version of its code. OBJECT definitions are stored without a
		// table, while OUT definitions get their table generated at once.
		List<BoDefPo> boDefList = vo.getBoDefList();

		int version = 1;
		Iterator<BoDefPo> iterator = boDefList.iterator();
		while (iterator.hasNext()) {
			BoDefPo boDefPo = iterator.next();
			// The version is one past the highest stored for the code, so a max of 3 gives 4.
			version = boDefQueryDao.getMaxVersion(boDefPo.getCode()) + 1;
			boDefPo.setVersion(version);
			boDefPo.setIsMain("N");

			if (BoType.OBJECT.getValue().equals(boDefPo.getBoType())) {
				boDefPo.setIsCreateTable("N");
			}

			this.setData(boDefPo);

			this.create();

			if (BoType.OUT.getValue().equals(boDefPo.getBoType())) {
				this.genBoTable();
			}

			this.setMainVersion(boDefPo.getId());
		}
	}

	/**
	 * <pre>
	 * 描述：更新业务对象分类
	 * </pre>
	 * @param typeId
	 * @param defIds
	 */
	public void updateDefineType(String typeId, List<String> defIds) {
		// An empty or null id list returns without running the named update statement.
		if (BeanUtils.isEmpty(defIds)) {
			return;
		}

		this.update("updateDefineType", defIds, b().a("ids", defIds).a("typeId", typeId).p());
	}

	/**
	 * <pre>
	 * 描述：复制业务实体
	 * </pre>
	 * @param defIds
	 * @param cascade
	 */
	public void copy(String[] defIds, boolean cascade, String curUserId) {
		// Each id is copied under a generated code and name.
		if (BeanUtils.isEmpty(defIds)) {
			return;
		}

		for (String defId : defIds) {
			this.copy(defId, curUserId);
		}
	}

	/**
	 * An empty defId does nothing; otherwise the given code and name are used.
	 */
	public void copy(String defId, String defCode, String defName, boolean cascade, String curUserId) {
		if (BeanUtils.isEmpty(defId)) {
			return;
		}

		this.copy(defId, defCode, defName, curUserId);
	}

	/**
	 * <pre>
	 * 描述：复制业务实体
	 * </pre>
	 * @param defId
	 */
	private BoDefPo copy(String defId, String curUserId) {
		// OUT definitions are rejected. The code and name get "_" plus the current milliseconds,
		// so "order" becomes "order_" followed by that number.
		boDefRepository.setForUpdate();
		BoDefPo po = boDefRepository.get(defId);
		boDefRepository.removeForUpdate();

		if (BoType.OUT.getValue().equals(po.getBoType())) {
			throw new BoBaseException("外部数据源业务对象不能复制！");
		}

		return this.copy(curUserId, po.getCode() + "_" + DateUtil.getCurrentTimeInMillis(), po.getName() + "_" + DateUtil.getCurrentTimeInMillis(), po);
	}

	/**
	 * Loads the attributes into the po, then resets its identity: new id, the given code and name,
	 * version 1, no table, active status, the given creator and the current time. Only the row and
	 * its attributes are inserted; no sub-definition relations are written.
	 */
	private BoDefPo copy(String curUserId, String defCode, String defName, BoDefPo po) {
		boDefRepository.setForUpdate();
		boDefRepository.loadAttr(po);
		boDefRepository.removeForUpdate();

		po.setId(UniqueIdUtil.getId());
		po.setState(BoState.EXIST.getValue());
		po.setCode(defCode);
		po.setName(defName);

		po.setIsCreateTable("N");
		po.setVersion(1);
		po.setStatus(BoStatus.ACTIVED.value());
		po.setCreateBy(curUserId);
		po.setCreateTime(new Date());

		this.setData(po);

		super.create();
		this.saveBoAttribute();

		return po;
	}

	/**
	 * <pre>
	 * 描述：复制业务实体
	 * </pre>
	 * @param defId
	 * @param defCode
	 * @param defName
	 */
	private BoDefPo copy(String defId, String defCode, String defName, String curUserId) {
		// Rejects OUT definitions, then rejects a code that is already stored, before copying.
		boDefRepository.setForUpdate();
		BoDefPo po = boDefRepository.get(defId);
		boDefRepository.removeForUpdate();

		if (BoType.OUT.getValue().equals(po.getBoType())) {
			throw new BoBaseException("外部数据源业务对象不能复制！");
		}

		if (boDefRepository.isExistsCode(defCode, null, null)) {
			throw new BoBaseException("业务对象[" + defCode + "]已存在！");
		}

		return this.copy(curUserId, defCode, defName, po);
	}
}
