/*
 * Base for view holders: subclasses pass their cached child field and its id, and get back the
 * cached view or a fresh lookup under baseView.
 */
package com.jalviren.androidutils;

import android.view.View;

/**
 * 视图缓存: subclasses keep looked-up child views of baseView.
 */
public class BaseViewCache {

	protected View baseView;
	
	public BaseViewCache(View baseView){
		this.baseView = baseView;
	}
	
	/**
	 * @param cached the view already found, or null to look id up in baseView
	 */
	protected View findViewById(View cached, int id){
		if(cached != null)return cached;
		return baseView.findViewById(id);
	}
}
