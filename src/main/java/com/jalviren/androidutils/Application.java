/*
 * Gives the app's version name, or an empty string if its own package can't be found, and the
 * device's SDK level.
 */
package com.jalviren.androidutils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** 
* 应用信息类
*/ 
public class Application {

	/**
	 * 获取应用的版本名(versionName)
	 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 获取系统的SDK级别
	 */
	public static int getAppLevel() {
		return Build.VERSION.SDK_INT;
	}
}
