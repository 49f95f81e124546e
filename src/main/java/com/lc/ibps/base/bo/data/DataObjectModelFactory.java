package com.lc.ibps.base.bo.data;

import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.exception.NoMatchAdapterFoundException;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.util.BeanUtils;

/**
 * 数据转化适配工厂类
 * 
 *
 */
public class DataObjectModelFactory {

	private DataObjectModelFactory() {

	}

	/**
	 * <pre>
	 *  获取数据转化适配对象，如果无适配器设配请定制。
	 * </pre>
	 * 
	 * @param dataFormat
	 * @return
	 */
	public static DataObjectModel get(String dataFormat) {
		// Only the JSON format is matched. Any other value, including null, throws below.
		DataObjectModel dataObject = null;

		// The constant goes first in the comparison, so a null dataFormat compares false instead
		// of throwing.
		if (DataFormat.JSON.value().equals(dataFormat)) {
			dataObject = new DataObjectModel();
		}
		if (BeanUtils.isEmpty(dataObject)) {
			// Unmatched formats fail fast here instead of handing back a null model.
			throw new NoMatchAdapterFoundException("未找到匹配数据类型为:" + dataFormat + "的数据对象");
		}
		return dataObject;
	}
}
