// Stand-in for the platform's service call result.
package com.lc.ibps.cloud.entity;

public class APIResult<T> {
	private boolean success;
	private T data;
	private String cause;

	public static <T> APIResult<T> success(T data) {
		APIResult<T> result = new APIResult<T>();
		result.success = true;
		result.data = data;
		return result;
	}

	public static <T> APIResult<T> fail(String cause) {
		APIResult<T> result = new APIResult<T>();
		result.cause = cause;
		return result;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailed() {
		return !success;
	}

	public T getData() {
		return data;
	}

	public String getCause() {
		return cause;
	}
}
