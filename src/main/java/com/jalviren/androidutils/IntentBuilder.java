/*
 * Adds extras to a single Intent through chained buildIntent calls. getIntent returns that same
 * Intent, so later buildIntent calls still change it.
 */
package com.jalviren.androidutils;

import android.content.Intent;

import java.io.Serializable;

/** 
* Intent 构建类, 可链式添加参数
*/ 
public class IntentBuilder {

	private Intent intent = new Intent();

	public IntentBuilder buildIntent(String key, String value) {
		intent.putExtra(key, value);
		return this;
	}

	public IntentBuilder buildIntent(String key, int value) {
		intent.putExtra(key, value);
		return this;
	}

	public IntentBuilder buildIntent(String key, Serializable value) {
		intent.putExtra(key, value);
		return this;
	}

	public Intent getIntent() {
		return intent;
	}
}
