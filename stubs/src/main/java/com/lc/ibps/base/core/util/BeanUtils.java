// Stand-in for the framework's bean helper (emptiness checks).
package com.lc.ibps.base.core.util;

import org.apache.commons.lang3.ObjectUtils;

import net.sf.json.JSONNull;

public class BeanUtils {

	/**
	 * null, "", empty arrays, collections and maps (JSONArray/JSONObject too) and JSONNull are empty; numbers never are.
	 */
	public static boolean isEmpty(Object o) {
		return o instanceof JSONNull || ObjectUtils.isEmpty(o);
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}
}
