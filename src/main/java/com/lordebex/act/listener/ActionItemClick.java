/*
 * Item click listener that writes the tapped position, boxed as an Integer, into args[0] and then
 * calls the bound method by reflection. The same array is reused on every click, so the first
 * parameter must accept the position and the other slots keep their values.
 */
package com.lordebex.act.listener;

import android.view.View;
import android.widget.AdapterView;

import com.jalviren.androidutils.IO.LogCat;
import com.lordebex.IO.Tags;

import java.lang.reflect.Method;

/**
 * 列表项点击事件, 调用绑定的方法, 第一个参数是点击的位置(Integer)
 */
public class ActionItemClick implements AdapterView.OnItemClickListener {

	private Object target;
	private Method method;
	private Object[] args;

	public ActionItemClick(Object target, Method method, Object[] args) {
		this.target = target;
		this.method = method;
		this.args = args;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// An empty args array fails here and, like any other failure, is only logged.
			args[0] = Integer.valueOf(position);
			method.invoke(target, args);
		} catch (Exception e) {
			LogCat.e(Tags.ACTION_LISTENER, e.toString());
		}
	}

}
