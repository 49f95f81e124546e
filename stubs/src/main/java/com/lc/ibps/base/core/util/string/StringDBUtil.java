// Stand-in for the framework's column-name helper.
package com.lc.ibps.base.core.util.string;

import org.apache.commons.lang3.StringUtils;

public class StringDBUtil {

	/**
	 * Column name to attribute code: "parent_id_" -> "parentId", "id_" -> "id".
	 */
	public static String dbFieldToField(String field) {
		StringBuilder sb = new StringBuilder();
		for (String part : StringUtils.split(field, '_')) {
			sb.append(sb.length() == 0 ? part : StringUtils.capitalize(part));
		}
		return sb.toString();
	}
}
