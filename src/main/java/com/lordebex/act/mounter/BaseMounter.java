/*
 * Base for classes that turn a list of items into views. A subclass supplies the item layout, the
 * list and addItemData, and getViews inflates one view per item in list order and passes it the
 * item and its index. The list is kept as given, so getCount follows later changes to it.
 */
package com.lordebex.act.mounter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalviren.androidutils.equipment.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据装载器: 为每条数据加载一个布局并填充数据
 */
public abstract class BaseMounter<T> {

	protected Context mContext;
	protected int screenWidth;// 屏幕宽度
	private int layoutId;// 每一项的布局
	private List<T> data;

	public BaseMounter(Context mContext, int layoutId, List<T> data) {
		this.mContext = mContext;
		this.layoutId = layoutId;
		this.data = data;
		this.screenWidth = DisplayUtil.getInstance(mContext).getWidth();
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * 为每条数据加载布局并填充
	 */
	public List<View> getViews() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		List<View> views = new ArrayList<View>();
		for (int position = 0; position < data.size(); position++) {
			// With no parent, the layout root's layout_ attributes are dropped until the view is
			// added to a container.
			View view = inflater.inflate(layoutId, null);
			addItemData(view, data.get(position), position);
			views.add(view);
		}
		return views;
	}

	/**
	 * 填充一项的数据
	 */
	protected abstract void addItemData(View view, T item, int position);

}
