/*
 * Click listener that calls a bound method on target by reflection with the fixed args given at
 * construction, which must match its parameters. Any failure, including an exception thrown by the
 * method itself, is only logged.
 */
package com.lordebex.act.listener;

import android.view.View;

import com.jalviren.androidutils.IO.LogCat;
import com.lordebex.IO.Tags;

import java.lang.reflect.Method;

/**
 * 点击事件, 调用绑定的方法
 */
public class ActionClick implements View.OnClickListener {

	private Object target;
	private Method method;
	private Object[] args;

	public ActionClick(Object target, Method method, Object[] args) {
		this.target = target;
		this.method = method;
		this.args = args;
	}

	@Override
	public void onClick(View v) {
		try {
			method.invoke(target, args);
		} catch (Exception e) {
			LogCat.e(Tags.ACTION_LISTENER, e.toString());
		}
	}

}
