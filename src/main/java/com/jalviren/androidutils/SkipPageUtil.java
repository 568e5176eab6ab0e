/*
 * Opens a URL through an ACTION_VIEW intent; startActivity throws ActivityNotFoundException when
 * nothing on the device can handle it.
 */
package com.jalviren.androidutils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 跳转到外部页面
 */
public class SkipPageUtil {

	/**
	 * 用浏览器(ACTION_VIEW)打开链接
	 * @param context
	 * @param url
	 */
	public static void openUrl(Context context, String url){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}
}
