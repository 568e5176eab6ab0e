/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo (xUtils 2 is served by no registry):
 * what a finished request gives back.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/**
	 * Only the result is kept, while xUtils 2's ResponseInfo also carries the response's status
	 * code.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
