/*
 * Static helpers that start another activity from an Activity, optionally for a result, and then
 * apply one of three slide animations. Each overload fills in an Intent and hands it down to the
 * plain start or start-for-result call. The animation always comes after the start, since
 * overridePendingTransition acts on a transition already requested.
 */
package com.lordebex.act.commons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lordebex.android.R;

/**
 * 页面跳转帮助类
 */
public class StartActivityHelper {

	// ========
	// 动画编码
	// ========
	public static final int ANIM_LEFT_TO_RIGHT = 2;// 向右滑动(返回)
	public static final int ANIM_UP_TO_DOWN = 8;// 向下滑动
	public static final int ANIM_DOWN_TO_UP = 9;// 向上滑动

	// 基本页面跳转
	public static void toActivity(Activity activity, Class descActivityClass) {
		activity.startActivity(new Intent(activity, descActivityClass));
	}

	public static void toActivity(Activity activity, Class descActivityClass, Intent data) {
		// setClass makes the caller's own Intent explicit for descActivityClass and starts that
		// same object, so its extras and flags travel while any earlier component is replaced.
		data.setClass(activity, descActivityClass);
		activity.startActivity(data);
	}

	public static void toActivity(Activity activity, Class descActivityClass, int animCode) {
		// Starting comes first; the animation call only affects a transition already under way.
		toActivity(activity, descActivityClass);
		activityAnim(activity, animCode);
	}

	public static void toActivity(Activity activity, Class descActivityClass, Bundle extras, int animCode) {
		// The Bundle goes into a fresh Intent with no action, then follows the Intent overload.
		Intent intent = new Intent();
		intent.putExtras(extras);
		toActivity(activity, descActivityClass, intent, animCode);
	}

	public static void toActivity(Activity activity, Class descActivityClass, Intent data, int animCode) {
		toActivity(activity, descActivityClass, data);
		activityAnim(activity, animCode);
	}

	// 页面跳转（带回调）
	public static void toActivityForResult(Activity activity, Class descActivityClass, int requestCode) {
		// requestCode comes back to this activity's onActivityResult when the started page
		// finishes.
		activity.startActivityForResult(new Intent(activity, descActivityClass), requestCode);
	}

	public static void toActivityForResult(Activity activity, Class descActivityClass, Intent data,
			int requestCode) {
		data.setClass(activity, descActivityClass);
		activity.startActivityForResult(data, requestCode);
	}

	public static void toActivityForResult(Activity activity, Class descActivityClass, int requestCode,
			int animCode) {
		toActivityForResult(activity, descActivityClass, requestCode);
		activityAnim(activity, animCode);
	}

	public static void toActivityForResult(Activity activity, Class descActivityClass, Bundle extras,
			int requestCode, int animCode) {
		Intent intent = new Intent();
		intent.putExtras(extras);
		toActivityForResult(activity, descActivityClass, intent, requestCode, animCode);
	}

	public static void toActivityForResult(Activity activity, Class descActivityClass, Intent data,
			int requestCode, int animCode) {
		toActivityForResult(activity, descActivityClass, data, requestCode);
		activityAnim(activity, animCode);
	}

	/**
	 * 页面切换动画, 在startActivity或finish之后调用; 其它编码使用系统默认动画
	 */
	public static void activityAnim(Activity activity, int animCode) {
		switch (animCode) {
		case ANIM_LEFT_TO_RIGHT:
			activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case ANIM_UP_TO_DOWN:
			activity.overridePendingTransition(R.anim.anim_up_to_down_in, R.anim.anim_up_to_down_out);
			break;
		case ANIM_DOWN_TO_UP:
			activity.overridePendingTransition(R.anim.anim_down_to_up_in, R.anim.anim_down_to_up_out);
			break;
		}
	}

}
