/*
 * Reads a cookie store that was serialized into the app's cache directory. It flattens the store
 * into a "name=value;name=value" string and attaches that string as a Cookie header on Apache
 * HttpGet or HttpPost requests. Every public method reaches the store through
 * getCookieStoreSerializable, so each call reads the cache file again and nothing is kept in
 * memory between calls.
 */
package com.jalviren.androidutils.IO;

import android.content.Context;

import com.jalviren.androidutils.net.CookieSerializable;
import com.jalviren.androidutils.net.CookieStoreSerializable;

import java.util.Iterator;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * cookie工具类
 * 用于设定cookie header信息 
 * 以及对cookie的缓存处理
 * */
public class CookieUtil {
	
	private final String TAG = "REQUEST";
	

	/**
	 * 读取本地缓存的cookie并添加到post请求头上
	 * */
	public void setCookie(Context context,HttpPost post){
		String cookieStr = this.getCookieStr(context);
		// When nothing is cached the header is still added, with an empty value.
		post.addHeader("Cookie", cookieStr);
	}

	/**
	 * 读取本地缓存的cookie并添加到get请求头上
	 * */
	public void setCookie(Context context,HttpGet get){
		String cookieStr =  this.getCookieStr(context);
		LogCat.d(TAG,"设置cookie:"+cookieStr);
		get.addHeader("Cookie",cookieStr);		
	}

	
	/**
	 * 获取本地缓存的对象化cookie
	 * */
	public CookieStoreSerializable getCookieStoreSerializable(Context context){		
		CookieStoreSerializable cookieStore = null;
		
		try {
			// The file is named after the simple class name of CookieStoreSerializable and sits in
			// the cache directory. Any exception is swallowed, so an absent file and a read
			// failure both give null.
			cookieStore = (CookieStoreSerializable) ObjectStreamIO.input(
					context.getCacheDir().getPath(),CookieStoreSerializable.class.getSimpleName());
		} catch (Exception e) {
		}
	
		return cookieStore;
	}

	public boolean existLocalCookie(Context context){		
		return getCookieStoreSerializable(context) != null ;
	}
	
	/**
	 * 获取cookie 信息
	 * */
	public String getCookieStr(Context context){
		CookieStoreSerializable cookieStore =  getCookieStoreSerializable(context);
		String cookieStr = "";
		if(cookieStore==null)return cookieStr;
		List<CookieSerializable> cookies = cookieStore.getCookies();
		if(cookies==null)return cookieStr;
		Iterator<CookieSerializable> it = cookies.iterator();
		int ii=0;
		while(it.hasNext()){
			CookieSerializable cookie = it.next();
			cookieStr += cookie.getName()+"="+cookie.getValue();
			// ii counts entries so the separator goes only between them: cookies a=1 and b=2 give
			// "a=1;b=2", with no space and no trailing semicolon.
			if(ii<cookies.size()-1){
				cookieStr += ";";
			}
			ii++;
		}
		return cookieStr;
	}
	
	/**
	 * 显示所有缓存在客户端的cookie
	 * */
	public void showCookie(Context context){
		CookieStoreSerializable cookieStore =  getCookieStoreSerializable(context);
		if(cookieStore==null){
			LogCat.d(TAG, "cookie 不存在 ");
			return;
		}
		List<CookieSerializable> cookies = cookieStore.getCookies();
		if(cookies==null)return;
		Iterator<CookieSerializable> it = cookies.iterator();
		LogCat.br(TAG,1);
		LogCat.d(TAG, "-------------------------");
		while(it.hasNext()){
			CookieSerializable cookie = it.next();
			LogCat.d(TAG, (cookie.getName()+"="+cookie.getValue()));
		}
		LogCat.d(TAG, "-------------------------");
		LogCat.br(TAG,4);
	}
	
	

	public void showCookieByCookieStr(String cookieStr){
	}
}
