/*
 * Holds a business object definition and, once loaded, its tree: attrList carries its attributes
 * and subDefList its sub-definitions, each with the fk, fromAttr, relation and path of the
 * relation row that links it to its parent. BoDefRepositoryImpl.loadTree fills these, and
 * BoTableRepositoryImpl.convertBoTable walks the same tree to build tables, reading code, version,
 * boType, pk and fk. The list getters create empty lists on first use, so code that walks the tree
 * can iterate without null checks.
 */
package com.lc.ibps.base.bo.persistence.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.lc.ibps.api.bo.model.IBoDef;
import com.lc.ibps.base.framework.persistence.entity.PO;

/**
 * 业务对象定义；saveType、fk、fromAttr、relation、attrList、subDefList、fkRelAttribute 只在内存中（fk/fromAttr/relation 存于定义关系表）
 */
public class BoDefPo implements IBoDef, PO<String> {

	private static final long serialVersionUID = 1L;

	protected String id;
	protected String code;
	protected String name;
	protected String desc;
	protected String tblName;
	protected String typeId;
	protected String dsAlias;
	protected String dsName;
	protected String options;
	protected String dataFormat;
	/**
	 * Compared with BoType.OUT by convertBoTable: that value names the table after the bare code
	 * and marks it external.
	 */
	protected String boType;
	protected String state;
	protected String status;
	protected String isCreateTable;
	protected String isMain;
	/**
	 * Together with code, selects a stored table in convertBoTable and a stored row in
	 * getByCode(code, version).
	 */
	protected Integer version;
	protected Integer versionCount;
	protected String path;
	/**
	 * Attribute code whose column convertColumn flags as primary key.
	 */
	protected String pk;
	protected String createBy;
	protected Date createTime;
	protected String saveType;
	/**
	 * Attribute code whose column convertColumn flags as foreign key; in a loaded tree it comes
	 * from the relation row when that value is non-empty.
	 */
	protected String fk;
	/**
	 * Attribute code in the parent definition that the child's foreign key draws from;
	 * convertBoTable resolves it to a parent column, falling back to the parent's first key
	 * column.
	 */
	protected String fromAttr;
	protected String relation;
	protected List<BoAttributePo> attrList;
	protected List<BoDefPo> subDefList;
	/**
	 * Set by BoDefRepositoryImpl.loadTree to the parent's attribute named by fromAttr; stays null
	 * when the parent's attributes were not loaded or none has that code.
	 */
	protected BoAttributePo fkRelAttribute;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTblName() {
		return tblName;
	}

	public void setTblName(String tblName) {
		this.tblName = tblName;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getDsAlias() {
		return dsAlias;
	}

	public void setDsAlias(String dsAlias) {
		this.dsAlias = dsAlias;
	}

	public String getDsName() {
		return dsName;
	}

	public void setDsName(String dsName) {
		this.dsName = dsName;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public String getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}

	public String getBoType() {
		return boType;
	}

	public void setBoType(String boType) {
		this.boType = boType;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsCreateTable() {
		return isCreateTable;
	}

	public void setIsCreateTable(String isCreateTable) {
		this.isCreateTable = isCreateTable;
	}

	public String getIsMain() {
		return isMain;
	}

	public void setIsMain(String isMain) {
		this.isMain = isMain;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public Integer getVersionCount() {
		return versionCount;
	}

	public void setVersionCount(Integer versionCount) {
		this.versionCount = versionCount;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getSaveType() {
		return saveType;
	}

	public void setSaveType(String saveType) {
		this.saveType = saveType;
	}

	public String getFk() {
		return fk;
	}

	public void setFk(String fk) {
		this.fk = fk;
	}

	public String getFromAttr() {
		return fromAttr;
	}

	public void setFromAttr(String fromAttr) {
		this.fromAttr = fromAttr;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public BoAttributePo getFkRelAttribute() {
		return fkRelAttribute;
	}

	public void setFkRelAttribute(BoAttributePo fkRelAttribute) {
		this.fkRelAttribute = fkRelAttribute;
	}

	public List<BoAttributePo> getAttrList() {
		// Creating the list here means the getter never returns null and later additions go into
		// the list this definition holds.
		if (attrList == null) {
			attrList = new ArrayList<BoAttributePo>();
		}
		return attrList;
	}

	public void setAttrList(List<BoAttributePo> attrList) {
		this.attrList = attrList;
	}

	public List<BoDefPo> getSubDefList() {
		if (subDefList == null) {
			subDefList = new ArrayList<BoDefPo>();
		}
		return subDefList;
	}

	public void setSubDefList(List<BoDefPo> subDefList) {
		this.subDefList = subDefList;
	}

	/**
	 * 按编码取属性，没有时返回 null。
	 */
	public BoAttributePo getAttr(String code) {
		// Reads the field rather than the getter so a lookup never creates a list; with several
		// attributes of the same code, the first in list order is returned.
		if (code == null || attrList == null) {
			return null;
		}
		for (BoAttributePo attr : attrList) {
			if (code.equals(attr.getCode())) {
				return attr;
			}
		}
		return null;
	}
}
