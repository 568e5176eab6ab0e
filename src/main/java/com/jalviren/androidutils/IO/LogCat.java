/*
 * Routes Android debug and error logging through one static switch, showLog, which silences every
 * call when it is false. Overloads that take a Tags value use its toString as the tag, Object
 * messages go through String.valueOf, and the Throwable overloads log the exception text together
 * with its stack trace.
 */
package com.jalviren.androidutils.IO;

import android.util.Log;

import com.lordebex.IO.Tags;

/** 
* LogCat 日志输出
* showLog 为false时不输出
*/ 
public class LogCat {

	/** 是否输出日志 */
	public static boolean showLog = true;

	private static final String TAG = "LogCat";

	public static void d(String tag, String msg) {
		// String.valueOf logs a null message as the text "null".
		if (showLog)
			Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, Object msg) {
		d(tag, String.valueOf(msg));
	}

	public static void d(String tag, Throwable tr) {
		if (showLog)
			Log.d(tag, String.valueOf(tr), tr);
	}

	public static void d(Tags tag, String msg) {
		d(tag.toString(), msg);
	}

	public static void d(Tags tag, Object msg) {
		d(tag.toString(), String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (showLog)
			Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Throwable tr) {
		if (showLog)
			Log.e(tag, String.valueOf(tr), tr);
	}

	public static void e(Tags tag, String msg) {
		e(tag.toString(), msg);
	}

	/**
	 * 输出n个空行
	 */
	public static void br(String tag, int n) {
		for (int i = 0; i < n; i++) {
			// Each call writes one line holding a space; an n of zero or less logs nothing.
			d(tag, " ");
		}
	}
}
