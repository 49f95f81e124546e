package com.lc.ibps.base.bo.repository;

import com.lc.ibps.base.bo.domain.BoTable;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.framework.repository.IRepository;

/**
 * <pre>
 * 描述：业务对象表 IRepository
 * </pre>
 */
public interface BoTableRepository extends IRepository<String, BoTablePo, BoTable> {

	/**
	 * The table of the main version, with columns and sub-tables.
	 */
	BoTablePo getByDefCode(String code);

	/**
	 * The table of that version (main version when null), with columns and sub-tables.
	 */
	BoTablePo getByDefCode(String code, Integer version);

	/**
	 * Same row as getByDefCode(code), but without loading its columns and sub-tables.
	 */
	BoTablePo getByDefCodeWithOutColumn(String code);

	/**
	 * Builds the table tree of a definition from its attributes and sub-definitions.
	 */
	BoTablePo convertBoTable(BoDefPo boDef);
}
