// Stand-in for the framework's date helper.
package com.lc.ibps.base.core.util.time;

public class DateUtil {

	public static long getCurrentTimeInMillis() {
		return System.currentTimeMillis();
	}
}
