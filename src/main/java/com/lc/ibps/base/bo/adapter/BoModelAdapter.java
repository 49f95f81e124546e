package com.lc.ibps.base.bo.adapter;

import com.lc.ibps.base.bo.model.DataObjectModel;

/**
 * 数据对象模型适配器：把数据装入数据对象模型
 */
public interface BoModelAdapter {

	/**
	 * @param data  为空时按定义初始化数据，否则合并到模型数据中
	 * @param model
	 */
	void loadData(Object data, DataObjectModel model);
}
