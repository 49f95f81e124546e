package com.lc.ibps.base.bo.handler;

import com.lc.ibps.base.bo.model.SqlMapVo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;

import java.util.List;
import java.util.Map;

/**
 * 处理物理表的数据加载
 *
 */
public interface PhysicalTableDataHandler {
	
	/**
	 * Must be called before the genSqlMap methods and paired with removeMybatisNamedParamter
	 * afterwards, so the named-parameter setting does not leak into later calls.
	 */
	void setMybatisNamedParamter();
	
	/**
	 * Undoes setMybatisNamedParamter. Call it even when SQL generation fails.
	 */
	void removeMybatisNamedParamter();
	
    /**
     * 加载单条记录的sqls语句，通过id进行查找
     *
     * @param boTable 表对应的BoTablePo对象
     * @param id   记录的id
     * @return 封装的sql语句结果
     */
    SqlMapVo genSqlMap(BoTablePo boTable, String id);
    
    /**
     * 加载单条记录的sqls语句，通过id进行查找
     *
     * @param boTable 表对应的BoTablePo对象
     * @param id   记录的id
     * @param isMaster 是否主表：是则按主键查询，否则按外键查询
     * @return 封装的sql语句结果
     */
    SqlMapVo genSqlMap(BoTablePo boTable, String id, boolean isMaster);

    /**
     * 加载单张表的sqls语句
     *
     * @param boTable   表对应的BoTablePo对象
     * @param data      用于获取 id（主键）, pid（父表主键）
     * @param saveMode  保存模式：add、upd 或 del
     * @param params    附加参数
     * @return 封装的sql语句结果
     */
    List<SqlMapVo> genSqlMap(BoTablePo boTable, Map<String, Object> data, String saveMode, Map<String, Object> params);
}
