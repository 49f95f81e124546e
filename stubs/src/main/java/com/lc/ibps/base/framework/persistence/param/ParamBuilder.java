package com.lc.ibps.base.framework.persistence.param;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform framework's statement parameter builder: b().a(key, value).p().
 */
public class ParamBuilder {

	private final Map<String, Object> params = new HashMap<String, Object>();

	public ParamBuilder a(String key, Object value) {
		params.put(key, value);
		return this;
	}

	public Map<String, Object> p() {
		return params;
	}
}
