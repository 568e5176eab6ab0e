/*
 * Shows short toasts, or long toasts that are cut off after a chosen time.
 */
package com.jalviren.androidutils.window;

import android.content.Context;
import android.widget.Toast;

import com.jalviren.androidutils.UIHandler;

/**
 * 弹出提示语
 */
public class ToastHelper {

	private ToastHelper(){
		
	}
	
	public static void alert(Context context, String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * @param time 显示时间(毫秒). A toast lasts at most Toast.LENGTH_LONG, so it is shown long and
	 *            cancelled after time.
	 */
	public static void alert(Context context, String msg, int time){
		final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.show();
		UIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// When time is longer than LENGTH_LONG, the toast has already ended and cancel
				// changes nothing.
				toast.cancel();
			}
		}, time);
	}
}
