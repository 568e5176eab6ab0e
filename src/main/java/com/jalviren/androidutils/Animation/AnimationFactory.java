/*
 * Builds a pair of 300 ms alpha animations: animationShow fades from 0 to 1 and animationHid from
 * 1 to 0.
 */
package com.jalviren.androidutils.Animation;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 常用动画: fade in (animationShow) and fade out (animationHid), 300 ms each.
 * Callers change these animations (setFillAfter) and start them on their views, so each
 * getInstance builds new ones.
 */
public class AnimationFactory {

	public Animation animationShow;
	
	public Animation animationHid;
	
	private AnimationFactory(Context context){
		animationShow = new AlphaAnimation(0f, 1f);
		animationShow.setDuration(300);
		animationHid = new AlphaAnimation(1f, 0f);
		animationHid.setDuration(300);
	}
	
	/**
	 * Not a singleton: every call builds new animations, so one caller's changes never reach
	 * another.
	 */
	public static AnimationFactory getInstance(Context context){
		return new AnimationFactory(context);
	}
}
