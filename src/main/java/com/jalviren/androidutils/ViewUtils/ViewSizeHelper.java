/*
 * Sets the width, the height or both on a view's existing layout params, then reapplies them so
 * that the view is laid out again. Every setter returns early on a null view. A single instance,
 * created lazily, serves all callers.
 */
package com.jalviren.androidutils.ViewUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 设置VIEW大小: changes the width and/or height of a view's layout params.
 * A null view is skipped, as screens without a title bar pass their missing title views.
 */
public class ViewSizeHelper {

	private static ViewSizeHelper instance;
	
	private ViewSizeHelper(){
		
	}
	
	/**
	 * synchronized, so two threads can't both see null and create two instances.
	 */
	public static synchronized ViewSizeHelper getInstance(Context context){
		if(instance == null){
			instance = new ViewSizeHelper();
		}
		return instance;
	}
	
	public void setWidth(View view, int width){
		if(view == null)return;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = width;
		// Reapplying the params is what makes the view request a new layout.
		view.setLayoutParams(lp);
	}
	
	/**
	 * 按图片比例设置宽高: the height follows the image's ratio, imgHeight * width / imgWidth.
	 */
	public void setWidth(View view, int width, int imgWidth, int imgHeight){
		// The long product keeps large sizes from overflowing; for example, width 540 for a
		// 1080x720 image gives 720*540/1080 = 360. An imgWidth of 0 throws ArithmeticException.
		setSize(view, width, (int) ((long) imgHeight * width / imgWidth));
	}
	
	public void setHeight(View view, int height){
		if(view == null)return;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = height;
		view.setLayoutParams(lp);
	}
	
	public void setSize(View view, int width, int height){
		if(view == null)return;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = width;
		lp.height = height;
		view.setLayoutParams(lp);
	}
}
