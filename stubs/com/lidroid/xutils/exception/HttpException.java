/*
 * Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException (xUtils 2 is served by no
 * registry): why a request failed.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/**
	 * Carries no exception code, unlike xUtils 2's HttpException, which also offers
	 * getExceptionCode.
	 */
	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
