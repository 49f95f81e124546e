// Stand-in for the framework's collection helper.
package com.lc.ibps.base.core.util;

import java.util.Collection;

public class Collections {

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}
}
