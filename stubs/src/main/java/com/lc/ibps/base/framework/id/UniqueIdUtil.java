package com.lc.ibps.base.framework.id;

import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the platform framework's id generator. Ids are digits only (18 at most, so they fit
 * numeric key columns): milliseconds and a sequence, then two digits fixed per process.
 */
public class UniqueIdUtil {

	private static final AtomicLong LAST = new AtomicLong();
	private static final int NODE = ThreadLocalRandom.current().nextInt(100);

	public static String getId() {
		long next = LAST.updateAndGet(last -> Math.max(System.currentTimeMillis() * 1000, last + 1));
		return String.valueOf(next * 100 + NODE);
	}
}
