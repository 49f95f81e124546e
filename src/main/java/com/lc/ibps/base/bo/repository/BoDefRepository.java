package com.lc.ibps.base.bo.repository;

import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.domain.BoDef;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.framework.repository.IRepository;

import java.util.List;

/**
 * <pre>
 * 描述：BO定义表 IRepository
 * </pre>
*/
public interface BoDefRepository extends IRepository<String, BoDefPo, BoDef> {
	
	/**
	 * Value accepted as dataType in findByCode.
	 */
	String DATA_TYPE_SUB = "sub";
	
	/**
	 * Value accepted as dataType in findByCode.
	 */
	String DATA_TYPE_UP = "up";

	/**
	 * 根据defId获取和下级数据以及字段数据的实体.
	 * @param defId
	 * @return
	 */
	BoDefPo getByDefId(String defId);
	
	BoDefPo loadAttr(BoDefPo boDef);
	/**
	 * 检查BOCODE 是否存在ID、VERSION 并将其排除
	 * @param code
	 * @param id
	 * @param version
	 * @param parentId
	 * @return
	 */
	boolean isExistsCode(String code, String id, String version, String parentId);
	
	/**
	 * Same check as the four-argument form, without the parentId.
	 */
	boolean isExistsCode(String code, String id, String version);
	
	boolean isExists(BoDefPo boDef);
	
	Integer getVersionCountCode(String code);

	/**
	 * 获取BOTREE的所有节点（下级节点不取子集）
	 * @param code
	 * @return
	 */
	BoDefPo getByCode(String code);
	
	
	
	/**
	 * Looks up one specific version of a code, unlike the single-argument form.
	 */
	BoDefPo getByCode(String code,int version);
	
	BoDefPo loadSubWithoutAttrByCode(String code,int version);
	
	/**
	 * 导出BO对象定义.
	 * @param ids
	 * @param fileName
	 */
	void exportBo(List<String> ids, String fileName);

	/**
	 * Serializes the definition into the requested format. parse reads that same form back.
	 */
	String load(BoDefPo boDef, DataFormat format);

	BoDefPo parse(String content, DataFormat format);

	List<BoDefPo> findById(String id, String defId);

	/**
	 * dataType is expected to be DATA_TYPE_SUB or DATA_TYPE_UP.
	 */
	List<BoDefPo> findByCode(String code, String dataType);

	List<BoDefPo> findByCode(String code);

}
