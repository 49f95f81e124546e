package com.lc.ibps.base.bo.repository;

import com.lc.ibps.base.bo.domain.BoInstance;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoInstancePo;
import com.lc.ibps.base.framework.repository.IRepository;

import java.util.List;

/**
 * <pre>
 * 描述：BO实体实例表 IRepository
 * </pre>
*/
public interface BoInstanceRepository extends IRepository<String, BoInstancePo, BoInstance> {
    
	/************************************ DataObjectModel *************************************/

	//加载最新版本
	public DataObjectModel getDataObjectModelByCode(String code);
	
	//加载最新版本
	public DataObjectModel getDataObjectModelByCode(String code, Object data);
	
	//加载指定版本
	public DataObjectModel getDataObjectModelByCode(String code, Integer version);
	
	//加载指定版本
	public DataObjectModel getDataObjectModelByCode(String code, Integer version, Object data);
	
	//从boDef获取DataObjectModel
	public DataObjectModel getDataObjectModelFromDefData(BoDefPo boDef, Object data, String attrName);
	
	//将json合并到DataObjectModel中
	public void mergeDataObjectModel(DataObjectModel dataObjectModel, Object data);
	
	//从数据库根据id获取DataObjectModel
	public DataObjectModel getDataObjectModel(String saveMode, String bizId, String code);
	
	//从数据库根据id、version获取DataObjectModel
	public DataObjectModel getDataObjectModel(String saveMode, String bizId, String code, Integer version);
	
	//根据路径获取子对象
	public DataObjectModel getDataObjectModel(DataObjectModel dataObjectModel, String path);
	
	//根据路径获取子对象集合
	public List<DataObjectModel> getDataObjectModels(DataObjectModel dataObjectModel, String path);
	
	//创建子DataObjectModel && 不存在时用boDef内容, 存在时合并存量中的字段到boDat
	public DataObjectModel createSubDataObjectModel(BoDefPo boDef, Object data);
	
	//getDataObjectModel时会从DB加载除subDef之外的所有live表数据，此处替换其中的name属性是subDef的live表数据
	public void putDataObjectModel(DataObjectModel dataObjectModel, String name, DataObjectModel subDataObjectModel);
	
	//控制流转
	public void executeControlTransfer(DataObjectModel dataObjectModel);
}
