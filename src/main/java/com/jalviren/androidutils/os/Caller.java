/*
 * Logs the current call stack through LogCat at debug level, one frame per line, starting with
 * getCaller's own caller.
 */
package com.jalviren.androidutils.os;

import com.jalviren.androidutils.IO.LogCat;

/** 
* 打印调用者的堆栈
*/ 
public class Caller {

	public static void getCaller(String tag) {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		// 从1开始, 跳过getCaller本身
		for (int i = 1; i < stack.length; i++) {
			LogCat.d(tag, stack[i].toString());
		}
	}
}
