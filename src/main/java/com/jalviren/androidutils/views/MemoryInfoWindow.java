/*
 * Shows a small floating text view, added through the WindowManager passed in, for displaying two
 * memory figures. The first getInstance call with arguments builds the single shared instance and
 * adds the view at once. Later calls return that instance and ignore their arguments. The
 * no-argument getInstance returns null until that first call.
 */
package com.jalviren.androidutils.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class MemoryInfoWindow {
	
	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams = null;
	private TextView memoryTV;
	private Activity context;
	public static MemoryInfoWindow instance;
	
	private MemoryInfoWindow(Activity context, WindowManager wm, WindowManager.LayoutParams wmParams) {
		this.context = context;
		this.wm = wm;
		this.wmParams = wmParams;
		init();
	} 
	
	/**
	 * 获取instance，但不进行初始化
	 * @return
	 */
	public static MemoryInfoWindow getInstance() {
		return instance;
	}
	
	/**
	 * 获取实例，并进行初始化
	 * @param context
	 * @param wm
	 * @param wmParams
	 * @return
	 */
	public static MemoryInfoWindow getInstance(Activity context, WindowManager wm, WindowManager.LayoutParams wmParams) {
		if(instance == null) {
			instance = new MemoryInfoWindow(context, wm, wmParams);
		}
		return instance;
	}
	
	// 初始化
	public void init() {
		// TYPE_PHONE places the view above application windows. The flags stop it taking focus and
		// let touches outside it pass to the windows behind.
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.gravity = Gravity.BOTTOM;
		
		createMemoryTV();
		// Each call to init creates a new TextView and adds it, overwriting the memoryTV
		// reference; since the constructor already calls init, a further call adds a second view.
		wm.addView(memoryTV, wmParams);
	}
	
	/**
	 * 创建内存信息文本
	 */
	private void createMemoryTV() {
		memoryTV = new TextView(context);
		memoryTV.setTextColor(0xff343434);
		memoryTV.setTextSize(7);
		memoryTV.setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * 更新内存信息
	 * @param heapsize
	 * @param total
	 */
	public void updateMemoryInfoText(double heapsize, double total) {
		// Uses Java's default double formatting, e.g. 12.5 and 64.0 show as "12.5 / 64.0".
		memoryTV.setText(heapsize + " / " + total);
	}
	
	/**
	 * 显示
	 */
	public void show() {
		if(memoryTV != null) {
			memoryTV.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏
	 */
	public void hidden() {
		if(memoryTV != null) {
			// GONE hides the text and takes it out of layout, but the view stays added to the
			// WindowManager.
			memoryTV.setVisibility(View.GONE);
		}
	}

}
