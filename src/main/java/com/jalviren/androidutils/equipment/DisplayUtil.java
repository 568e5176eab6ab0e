/*
 * A single instance, created lazily, reports the screen width, the screen height and the status
 * bar height in pixels, all read from the application context's resources.
 */
package com.jalviren.androidutils.equipment;

import android.content.Context;
import android.content.res.Resources;

/**
 * 显示工具类: screen size and status bar height of the device, in pixels.
 */
public class DisplayUtil {

	private static DisplayUtil instance;
	
	private Context context;
	
	private DisplayUtil(Context context){
		// Holding the application context, not the caller's, keeps the static instance from
		// holding on to an Activity.
		this.context = context.getApplicationContext();
	}
	
	public static synchronized DisplayUtil getInstance(Context context){
		if(instance == null){
			instance = new DisplayUtil(context);
		}
		return instance;
	}
	
	/**
	 * 屏幕宽度
	 * @return
	 */
	public int getWidth(){
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * 屏幕高度
	 * @return
	 */
	public int getHeight(){
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * 状态栏高度, from the framework's status_bar_height dimension; 0 when the system has none.
	 * @return
	 */
	public int getStatusBarHeight(){
		Resources res = context.getResources();
		int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the framework has no such dimension, which is why this
		// falls back to 0.
		return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
	}
}
