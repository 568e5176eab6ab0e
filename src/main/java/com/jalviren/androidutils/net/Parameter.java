/*
 * Ordered list of name-value pairs used as request parameters, where put keeps names unique by
 * removing a matching pair before appending the new one. A replaced key therefore moves to the
 * end. Stored values are never null, since null becomes an empty string, and every value is
 * trimmed.
 */
package com.jalviren.androidutils.net;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 
* 请求参数类
*/ 

public class Parameter {
	
	List<NameValuePair> paramList = new ArrayList<NameValuePair>();
	
	/**
	 * 添加参数  如果key已经存在，会替换原来的value
	 */
	public void put(String key, String value){
		if(key == null) {
			return ;
		}
		if(value == null)
			value = "";
		value = value.trim();
		BasicNameValuePair nameValuePair = new BasicNameValuePair(key, value);
		//查找是否含有相同的key
		for (NameValuePair nvp : paramList) {
			if(nvp.getName().equals(key)) {
				// Breaking out right after the removal avoids a ConcurrentModificationException
				// from continuing the for-each loop.
				paramList.remove(nvp);
				break;
			}
		}
		paramList.add(nameValuePair);
	}
	
	/**
	 * 清空所有参数
	 */
	public void clear(){
		paramList.clear();
	}
	
	/**
	 * 是否包含此参数的key键
	 */
	public Boolean contains(String key){
		if(key == null) {
			return false;
		}
		for (NameValuePair nvp : paramList) {
			if(nvp.getName().equals(key)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 从参数里面根据key值移除一个参数
	 */
	public void removeParam(String key) {
		if(key == null) {
			return ;
		}
		for (NameValuePair nvp : paramList) {
			if(nvp.getName().equals(key)) {
				// Returning at once after the removal keeps the for-each iterator from running on
				// the changed list.
				paramList.remove(nvp);
				return ;
			}
		}
	}
	
	/**
	 * 根据key获取参数
	 */
	public String getParam(String key) {
		if(key == null) {
			return null;
		}
		for (NameValuePair nvp : paramList) {
			if(nvp.getName().equals(key)) {
				return nvp.getValue();
			}
		}
		return null;
	}
	
	/**
	 * 获得参数列表
	 */
	public List<NameValuePair> getParameterList(){
		// Returns the live list, so changes made through it change this object.
		return paramList;
	}
	
	@Override
	public String toString() {
		// For pairs a=1 and b=2 this gives "?a=1&b=2" after the trailing "&" is dropped. With no
		// pairs only the "?" is dropped, giving an empty string. Names and values are not
		// URL-encoded.
		String param = "?";
		for (NameValuePair nvp : paramList) {
			param += nvp.getName() + "=" + nvp.getValue() + "&";
		}
		param = param.substring(0, param.length()-1);
		return param;
	}
	
}
