/*
 * Queues runnables on the main looper from any thread, optionally after a delay, using a new
 * Handler for each call.
 */
package com.jalviren.androidutils;

import android.os.Handler;
import android.os.Looper;

/** 
* 在UI线程(主线程)中执行
*/ 
public class UIHandler {

	public static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static void postDelayed(Runnable runnable, long delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
	}
}
