/*
 * Carries what exportBo writes: each exported definition once in boDefList and, in boDefRelList,
 * the relations keyed by their code paths rather than by ids.
 */
package com.lc.ibps.base.bo.persistence.vo;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefRelPo;

/**
 * 业务对象导入导出：定义列表及其关系（关系路径为编码路径）
 */
public class BoDefImpExpVo {

	/**
	 * Both lists start empty rather than null.
	 */
	private List<BoDefPo> boDefList = new ArrayList<BoDefPo>();
	private List<BoDefRelPo> boDefRelList = new ArrayList<BoDefRelPo>();

	public List<BoDefPo> getBoDefList() {
		return boDefList;
	}

	public void setBoDefList(List<BoDefPo> boDefList) {
		this.boDefList = boDefList;
	}

	public List<BoDefRelPo> getBoDefRelList() {
		return boDefRelList;
	}

	public void setBoDefRelList(List<BoDefRelPo> boDefRelList) {
		this.boDefRelList = boDefRelList;
	}
}
