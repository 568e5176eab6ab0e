/*
 * Holds a class reference that an app can set, and reads one string value from the application's
 * manifest meta-data. The lookup returns null when the package can't be found, when there is no
 * meta-data, or when the key is absent.
 */
package com.galsalia.android.Receiver;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {

	/** 由应用设置，PushMessageReceiver 在日志中输出 */
	public static Class<?> clazz;

	/**
	 * 读取manifest中application的meta-data
	 * @param context
	 * @param metaKey
	 * @return meta-data的值，没有时为null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}
}
