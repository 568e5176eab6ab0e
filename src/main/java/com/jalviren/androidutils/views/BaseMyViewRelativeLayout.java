/*
 * A RelativeLayout base for custom views that captures the context, a layout inflater and the
 * screen width and height when constructed, so subclasses can use them from the start.
 */
package com.jalviren.androidutils.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.jalviren.androidutils.equipment.DisplayUtil;

public class BaseMyViewRelativeLayout extends RelativeLayout {
	
	protected Context context;
	
	protected LayoutInflater inflater;
	
	// 屏幕宽度
	protected int screenWidth;
	
	// 屏幕高度
	protected int screenHeight;
	
	public BaseMyViewRelativeLayout(Context context) {
		super(context);
		this.context = context;
		initParams();
	}
	
	public BaseMyViewRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initParams();
	}
	
	private void initParams() {
		// The cast requires the view to be created with an Activity context; any other Context
		// throws ClassCastException during construction.
		inflater = ((Activity)context).getLayoutInflater();
		screenWidth = DisplayUtil.getInstance(context).getWidth();
		screenHeight = DisplayUtil.getInstance(context).getHeight();
		// Clears the flag that makes RelativeLayout skip drawing, so a subclass's onDraw gets
		// called.
		setWillNotDraw(false);
	}
	
}
