package com.lordebex.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * API calls run on the thread pool and post their answers to the main looper: run the main looper until
 * the condition holds (10 s at most), or until it has been quiet for a while.
 */
public class Wait {

	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			sleep(20);
		}
	}

	/** Runs the main looper until nothing new has arrived for 300 ms (the background work has answered). */
	public static void idle() {
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 10000;
		while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < end) {
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).idle();
				quietSince = System.currentTimeMillis();
			}
			sleep(20);
		}
	}

	/** Runs the main looper's due tasks, n at most: false if some are still due (something keeps posting anew). */
	public static boolean settles(int n) {
		for (int i = 0; i < n && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		return shadowOf(Looper.getMainLooper()).isIdle();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
