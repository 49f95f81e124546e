// Stand-in for the org module's employee service: an in-memory store filled through put.
package com.lc.ibps.org.service;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEmployeeService;
import com.lc.ibps.org.vo.IdKeyVo;

@Service
public class PartyEmployeeServiceImpl implements IPartyEmployeeService {
	private final Map<String, String> names = new ConcurrentHashMap<String, String>();

	public void put(String id, String name) {
		names.put(id, name);
	}

	/**
	 * Every id sent gets an entry; an unknown id gets an empty name.
	 */
	@Override
	public APIResult<Map<String, Map<String, String>>> transfer(IdKeyVo idKeyVo) {
		Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>();
		for (String id : idKeyVo.getIds()) {
			Map<String, String> info = new HashMap<String, String>();
			info.put("name", id == null ? "" : names.getOrDefault(id, ""));
			result.put(id, info);
		}
		return APIResult.success(result);
	}
}
