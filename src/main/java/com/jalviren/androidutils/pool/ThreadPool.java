/*
 * Runs tasks on one shared cached pool, which creates threads on demand and reuses idle ones; it
 * is never shut down.
 */
package com.jalviren.androidutils.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 
* 线程池
*/ 
public class ThreadPool {

	private static ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * 在线程池中执行
	 */
	public static void threadPool(Runnable runnable) {
		executor.execute(runnable);
	}
}
