/*
 * Holds string keys for intent extras: the cancel type and the saved cookie.
 */
package com.lordebex.act;

public class IntentKeys {
	// 网页取消类型
	public static final String HtmlCancelType = "htmlCancelType";
	// 保存的cookie
	public static final String COOKIE = "cookie";

}
