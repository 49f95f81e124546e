// Stand-in for the common module's dictionary service: an in-memory store filled through put.
package com.lc.ibps.common.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.api.IDictionaryService;
import com.lc.ibps.common.vo.DictionaryTransferVo;

@Service
public class DictionaryServiceImpl implements IDictionaryService {
	private final Map<String, Map<String, String>> names = new ConcurrentHashMap<String, Map<String, String>>();

	public void put(String dictionaryKey, String value, String name) {
		names.computeIfAbsent(dictionaryKey, k -> new ConcurrentHashMap<String, String>()).put(value, name);
	}

	/**
	 * Answers each request whose dictionary holds the value; others are left out.
	 */
	@Override
	public APIResult<List<DictionaryTransferVo>> transfer(List<DictionaryTransferVo> vos) {
		List<DictionaryTransferVo> list = new ArrayList<DictionaryTransferVo>();
		for (DictionaryTransferVo vo : vos) {
			Map<String, String> dictionary = vo.getDictionaryKey() == null ? null : names.get(vo.getDictionaryKey());
			String name = dictionary == null || vo.getValue() == null ? null : dictionary.get(vo.getValue());
			if (name != null) {
				list.add(vo.withName(name));
			}
		}
		return APIResult.success(list);
	}
}
