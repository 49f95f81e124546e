/*
 * Thrown by BoModelAdapterFactory when no adapter bean exists for a data type; as a
 * BoBaseException subclass, a handler for that base type catches it too.
 */
package com.lc.ibps.base.bo.exception;

/**
 * 没有找到指定适配器时抛出的异常
 */
public class NoMatchAdapterFoundException extends BoBaseException {

	private static final long serialVersionUID = 1L;

	public NoMatchAdapterFoundException() {
	}

	public NoMatchAdapterFoundException(String message) {
		super(message);
	}

	public NoMatchAdapterFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public NoMatchAdapterFoundException(Throwable cause) {
		super(cause);
	}

}
