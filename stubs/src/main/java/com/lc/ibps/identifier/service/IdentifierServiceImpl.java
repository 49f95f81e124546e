// Stand-in for the identifier module's serial number service: one in-memory counter per alias.
package com.lc.ibps.identifier.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.identifier.api.IIdentifierService;

@Service
public class IdentifierServiceImpl implements IIdentifierService {
	private final Map<String, Long> counters = new ConcurrentHashMap<String, Long>();

	/**
	 * The next number of the alias, six digits zero-padded: "000001", "000002", ...
	 */
	@Override
	public APIResult<String> getNextIdByAlias(String alias) {
		return APIResult.success(format(counters.merge(alias, 1L, Long::sum)));
	}

	/**
	 * Gives the last number drawn back, so it is drawn again next; fails when none is out.
	 */
	@Override
	public APIResult<String> recoverByAlias(String alias) {
		long[] last = new long[1];
		counters.computeIfPresent(alias, (k, v) -> {
			last[0] = v;
			return v > 0 ? v - 1 : v;
		});
		return last[0] > 0 ? APIResult.success(format(last[0])) : APIResult.fail("流水号【" + alias + "】没有可回收的号码");
	}

	private String format(long number) {
		return String.format("%06d", number);
	}
}
