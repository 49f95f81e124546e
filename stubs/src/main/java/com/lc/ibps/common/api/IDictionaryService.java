// Stand-in for the common module's dictionary service API.
package com.lc.ibps.common.api;

import java.util.List;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.vo.DictionaryTransferVo;

public interface IDictionaryService {

	APIResult<List<DictionaryTransferVo>> transfer(List<DictionaryTransferVo> vos);
}
