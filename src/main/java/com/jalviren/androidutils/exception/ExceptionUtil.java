/*
 * Logs a Throwable with its stack trace through LogCat, under the AndroidRuntime tag unless
 * another tag is given.
 */
package com.jalviren.androidutils.exception;

import com.jalviren.androidutils.IO.LogCat;

/** 
* 异常输出
*/ 
public class ExceptionUtil {

	private static final String TAG = "AndroidRuntime";

	public static void showException(Throwable e) {
		showException(TAG, e);
	}

	public static void showException(String tag, Throwable e) {
		LogCat.e(tag, e);
	}
}
