package com.lc.ibps.base.db.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Stand-in for the platform's transaction tracing helper.
 */
public class TranscationUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(TranscationUtil.class);

	public static void printCurrentTransactionName() {
		LOGGER.debug("current transaction: {}", TransactionSynchronizationManager.getCurrentTransactionName());
	}
}
