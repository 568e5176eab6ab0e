/*
 * Starts a daemon timer that reports the current heap size in MB and the app's memory class to a
 * listener, first right away and then every second, on the timer's thread.
 */
package com.jalviren.androidutils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/** 
* 内存信息
*/ 
public class MemoryUtil {

	private static final long PERIOD = 1000;

	/**
	 * 每秒在后台线程中回调一次当前堆大小和可用总内存(MB)
	 */
	public static void onShowMemoryInfo(Context context, final ShowMemoryListener listener) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryClass is already in MB, so only the heap figure needs converting.
		final double total = am.getMemoryClass();
		// No handle to the timer is kept, so nothing here can stop the reports.
		new Timer(true).schedule(new TimerTask() {
			@Override
			public void run() {
				double heapsize = Runtime.getRuntime().totalMemory() / 1024.0 / 1024.0;
				listener.onShow(heapsize, total);
			}
		}, 0, PERIOD);
	}
}
