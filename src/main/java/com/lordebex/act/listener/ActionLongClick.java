/*
 * Long-press listener that calls a bound method on target by reflection with the fixed args given
 * at construction.
 */
package com.lordebex.act.listener;

import android.view.View;

import com.jalviren.androidutils.IO.LogCat;
import com.lordebex.IO.Tags;

import java.lang.reflect.Method;

/**
 * 长按事件, 调用绑定的方法
 */
public class ActionLongClick implements View.OnLongClickListener {

	private Object target;
	private Method method;
	private Object[] args;

	public ActionLongClick(Object target, Method method, Object[] args) {
		this.target = target;
		this.method = method;
		this.args = args;
	}

	@Override
	public boolean onLongClick(View v) {
		try {
			method.invoke(target, args);
		} catch (Exception e) {
			// A failing call is only logged; the press is still reported as handled below.
			LogCat.e(Tags.ACTION_LISTENER, e.toString());
		}
		// 长按已处理, 不再触发点击
		return true;
	}

}
