/*
 * Carries the outcome of saving business data back to the caller: how the data was saved, whether
 * it was added or updated, the resulting id, and the definition and data object involved. Its
 * fields are plain and mutable, with no validation.
 */
package com.lc.ibps.base.bo.model;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;

/**
 * 业务数据保存结果
 */
public class BoResultVo {

	/** table | instance | all */
	private String saveMode;
	/** add | upd */
	private String action;
	/**
	 * Id of the saved record; it stays null until a caller sets it.
	 */
	private String resultId;
	private BoDefPo boDef;
	private DataObjectModel dataObject;

	public String getSaveMode() {
		return saveMode;
	}

	public void setSaveMode(String saveMode) {
		this.saveMode = saveMode;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getResultId() {
		return resultId;
	}

	public void setResultId(String resultId) {
		this.resultId = resultId;
	}

	public BoDefPo getBoDef() {
		return boDef;
	}

	public void setBoDef(BoDefPo boDef) {
		this.boDef = boDef;
	}

	public DataObjectModel getDataObject() {
		return dataObject;
	}

	public void setDataObject(DataObjectModel dataObject) {
		this.dataObject = dataObject;
	}
}
