/*
 * Serializable name/value pair of a cookie; the fixed serialVersionUID keeps stored copies
 * readable while the fields stay compatible.
 */
package com.jalviren.androidutils.net;

import java.io.Serializable;

/**
 * 可序列化的Cookie
 */
public class CookieSerializable implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String value;

	public CookieSerializable(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
