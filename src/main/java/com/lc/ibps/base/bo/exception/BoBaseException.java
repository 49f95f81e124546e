/*
 * Unchecked base exception for the data object engine; each of its four constructors passes
 * message and cause straight to RuntimeException.
 */
package com.lc.ibps.base.bo.exception;

/**
 * 由于数据对象引擎的异常基类
 *
 */
public class BoBaseException extends RuntimeException {

	public BoBaseException() {
	}

	public BoBaseException(String message) {
		super(message);
	}

	public BoBaseException(String message, Throwable cause) {
		super(message, cause);
	}

	public BoBaseException(Throwable cause) {
		super(cause);
	}


}
