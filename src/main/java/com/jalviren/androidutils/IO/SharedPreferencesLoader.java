/*
 * Reads and writes string and boolean entries in a private preferences file named after the app's
 * package. Each getInstance call returns a new wrapper over that file.
 */
package com.jalviren.androidutils.IO;

import android.content.Context;
import android.content.SharedPreferences;

/** 
* SharedPreferences 读写类
* 数据保存在以应用包名命名的SharedPreferences中
*/ 
public class SharedPreferencesLoader {

	private SharedPreferences sp;

	private SharedPreferencesLoader(Context context) {
		sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static SharedPreferencesLoader getInstance(Context context) {
		return new SharedPreferencesLoader(context);
	}

	public void put(String key, String value) {
		// commit writes synchronously before it returns, so a read made right after sees the
		// value.
		sp.edit().putString(key, value).commit();
	}

	public void put(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}
}
