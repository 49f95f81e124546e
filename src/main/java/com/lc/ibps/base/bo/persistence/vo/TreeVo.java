/*
 * Carries one node of a tree view, linked to its parent through parentId; fields are set only by
 * the constructors and read through getters, with no setters.
 */
package com.lc.ibps.base.bo.persistence.vo;

/**
 * 业务对象树节点（表节点或属性节点）
 */
public class TreeVo {

	private String id;
	private String name;
	private String code;
	private String parentId;
	private String type;
	private String nodeType;
	private String defCode;
	private String icon;
	/**
	 * Null unless the nine-argument constructor is used.
	 */
	private String format;

	public TreeVo(String id, String name, String code, String parentId, String type, String nodeType, String defCode, String icon) {
		this.id = id;
		this.name = name;
		this.code = code;
		this.parentId = parentId;
		this.type = type;
		this.nodeType = nodeType;
		this.defCode = defCode;
		this.icon = icon;
	}

	public TreeVo(String id, String name, String code, String parentId, String type, String nodeType, String defCode, String icon, String format) {
		// Delegates the eight shared fields to the shorter constructor, which leaves format null,
		// then adds format.
		this(id, name, code, parentId, type, nodeType, defCode, icon);
		this.format = format;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getParentId() {
		return parentId;
	}

	public String getType() {
		return type;
	}

	public String getNodeType() {
		return nodeType;
	}

	public String getDefCode() {
		return defCode;
	}

	public String getIcon() {
		return icon;
	}

	public String getFormat() {
		return format;
	}
}
