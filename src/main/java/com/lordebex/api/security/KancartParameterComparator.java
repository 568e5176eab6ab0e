/*
 * Orders parameters by name with String.compareTo, case-sensitively, so "Z" sorts before "a";
 * equal names compare as 0, whatever their values.
 */
package com.lordebex.api.security;

import java.util.Comparator;

import org.apache.http.NameValuePair;

/**
 * 按参数名排序(签名前使用)
 */
public class KancartParameterComparator implements Comparator<NameValuePair> {

	@Override
	public int compare(NameValuePair lhs, NameValuePair rhs) {
		return lhs.getName().compareTo(rhs.getName());
	}

}
