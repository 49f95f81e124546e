package com.lc.ibps.base.bo.strategy;

import com.lc.ibps.base.bo.persistence.vo.BoDefImpExpVo;

/**
 * 描述：业务对象定义导入导出策略
 */
public interface BoDefIepStrategy {

	/**
	 * Reads exported text; relation paths are definition codes.
	 */
	BoDefImpExpVo parse(String content);

	/**
	 * Writes the definitions and relations in the form parse reads.
	 */
	String export(BoDefImpExpVo vo);
}
