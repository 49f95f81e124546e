// Stand-in for the org module's employee service API.
package com.lc.ibps.org.api;

import java.util.Map;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.vo.IdKeyVo;

public interface IPartyEmployeeService {

	APIResult<Map<String, Map<String, String>>> transfer(IdKeyVo idKeyVo);
}
