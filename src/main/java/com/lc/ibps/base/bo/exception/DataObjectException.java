/*
 * Business-data error that holds no state of its own; its four constructors all delegate to
 * BoBaseException, so a handler for that base type also catches it.
 */
package com.lc.ibps.base.bo.exception;

/**
 * 数据对象异常
 */
public class DataObjectException extends BoBaseException {

	private static final long serialVersionUID = 1L;

	public DataObjectException() {
	}

	public DataObjectException(String message) {
		super(message);
	}

	public DataObjectException(String message, Throwable cause) {
		super(message, cause);
	}

	public DataObjectException(Throwable cause) {
		super(cause);
	}

}
