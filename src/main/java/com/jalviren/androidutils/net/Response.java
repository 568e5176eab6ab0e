/*
 * Wrapper around the response body string returned by Request's GET and form POST.
 */
package com.jalviren.androidutils.net;

/** 
* 请求的返回结果
*/ 
public class Response {

	private String response;

	public Response(String response) {
		this.response = response;
	}

	/**
	 * 返回内容
	 */
	public String getResponse() {
		return response;
	}
}
