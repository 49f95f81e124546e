/*
 * Subtype of BoBaseException for a strategy lookup that found no match; its constructors only
 * forward message and cause to the parent.
 */
package com.lc.ibps.base.bo.exception;

/**
 * 没有找到指定策略时抛出的异常
 */
public class NoMatchStrategyFoundException extends BoBaseException {

	public NoMatchStrategyFoundException() {
	}

	public NoMatchStrategyFoundException(String message) {
		super(message);
	}

	public NoMatchStrategyFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public NoMatchStrategyFoundException(Throwable cause) {
		super(cause);
	}

}
