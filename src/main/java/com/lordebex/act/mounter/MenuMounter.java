/*
 * Lays out menu entries as a grid of fixed rows. Each bound item view goes into a horizontal
 * LinearLayout, three at a time, and finished rows are collected; getLineView then stacks those
 * rows into a caller's container with a thin divider after each. Item icons are chosen by
 * comparing the menu name with localized title strings. The view of the orders entry is captured
 * as the QtyView exposed to callers. Part of the row-building state lives in static counters, so
 * it is shared by every instance.
 */
package com.lordebex.act.mounter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalviren.androidutils.BaseViewCache;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.views.QtyView;
import com.lordebex.android.R;
import com.lordebex.api.entity.Menu;

import java.util.ArrayList;
import java.util.List;

public class MenuMounter extends BaseMounter<Menu> {

	private List<LinearLayout> layoutLinesLayouts = new ArrayList<>();

	/**
	 * Static, so these counts are shared across all MenuMounter instances; they return to zero
	 * only when total reaches getCount().
	 */
	private static int itemCount = 0;
	private static int total = 0;
	private LinearLayout linearLayout;
	
	private QtyView qtyView;  //订单

	public MenuMounter(Context mContext, List<Menu> data) {
		super(mContext, R.layout.listitem_menu, data);
		// Created up front so the first bound item already has a row to join.
		linearLayout = new LinearLayout(mContext);
	}

	@Override
	protected void addItemData(View view, Menu item, int position) {
		ViewCache viewCache = new ViewCache(view);
		initImgs(view, viewCache, item);
		LogCat.d("AAAAAA", item.getName());

		itemCount++;
		total++;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				screenWidth / 3, screenWidth / 3);
		linearLayout.addView(view, layoutParams);
		// Every third item closes the current row and starts a fresh one; each view is a
		// screenWidth / 3 square, so a full row spans the screen width.
		if (itemCount == 3) {
			layoutLinesLayouts.add(linearLayout);
			itemCount = 0;
			linearLayout = new LinearLayout(mContext);
		}
		// Example with 7 items: rows close at items 3 and 6, and at item 7 this check finds 7 % 3
		// = 1 and adds the one-item row. With 6 items the last row was already stored above, so
		// the modulo check keeps it from being added twice.
		if (total == getCount()) {
			if(total % 3 != 0) {
				layoutLinesLayouts.add(linearLayout);
			}
			itemCount = 0;
			total = 0;
		}
	}

	/**
	 * 获取分行视图
	 */
	public void getLineView(LinearLayout contentView) {
		getViews();
		// Rows stay in layoutLinesLayouts after being attached, so call clear() before building
		// again; adding a row that already has a parent makes addView throw IllegalStateException.
		for (LinearLayout  linearLayout : layoutLinesLayouts) {
			contentView.addView(linearLayout);
			// A 2-pixel-high, full-width divider in menu_border follows every row, including the
			// last one.
			View view = new View(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					screenWidth, 2);
			view.setLayoutParams(params);
			view.setBackgroundResource(R.color.menu_border);
			contentView.addView(view);
		}
	}
	
	private void initImgs(View view, ViewCache cache, Menu item) {
		// Names that match none of these titles keep whatever image the item layout defines; both
		// promotion titles share one icon.
		if(item.getName().equals(mContext.getString(R.string.title_products))) {
			cache.getTitleIV().setImageDrawable(mContext.getResources().getDrawable(R.drawable.btnxml_products));
		}else if(item.getName().equals(mContext.getString(R.string.title_orders))) {
			cache.getTitleIV().setImageDrawable(mContext.getResources().getDrawable(R.drawable.btnxml_orders));
			// Only the orders entry provides the QtyView, so getQtyView returns null until that
			// item is bound, and the most recently bound orders view wins.
			qtyView = (QtyView) view.findViewById(R.id.qty_menu);
		}else if(item.getName().equals(mContext.getString(R.string.title_clients))) {
			cache.getTitleIV().setImageDrawable(mContext.getResources().getDrawable(R.drawable.btnxml_customers));
		}else if(item.getName().equals(mContext.getString(R.string.title_promotion)) || item.getName().equals(mContext.getString(R.string.title_promotion2))) {
			cache.getTitleIV().setImageDrawable(mContext.getResources().getDrawable(R.drawable.btnxml_promotion));
		}else if(item.getName().equals(mContext.getString(R.string.title_spread_income))) {
			cache.getTitleIV().setImageDrawable(mContext.getResources().getDrawable(R.drawable.btnxml_make_money));
		}else if(item.getName().equals(mContext.getString(R.string.title_mystore))) {
			cache.getTitleIV().setImageDrawable(mContext.getResources().getDrawable(R.drawable.btnxml_mystore));
		}else if(item.getName().equals(mContext.getString(R.string.title_income))) {
			cache.getTitleIV().setImageDrawable(mContext.getResources().getDrawable(R.drawable.btnxml_income));
		}else if(item.getName().equals(mContext.getString(R.string.title_feedback))) {
			cache.getTitleIV().setImageDrawable(mContext.getResources().getDrawable(R.drawable.btnxml_feedback));
		}else if(item.getName().equals(mContext.getString(R.string.title_supply))) {
			cache.getTitleIV().setImageDrawable(mContext.getResources().getDrawable(R.drawable.btnxml_supply));
		}else if(item.getName().equals(mContext.getString(R.string.title_exit))) {
			cache.getTitleIV().setImageDrawable(mContext.getResources().getDrawable(R.drawable.btnxml_exit));
		}else if(item.getName().equals(mContext.getString(R.string.title_welfare))) {
			cache.getTitleIV().setImageDrawable(mContext.getResources().getDrawable(R.drawable.btnxml_welfare));
		}
	}
	
	public QtyView getQtyView() {
		return qtyView;
	}

	public void setQtyView(QtyView qtyView) {
		this.qtyView = qtyView;
	}

	public void clear() {
		// Only the row list is emptied; the current partial row and the static counters are left
		// as they are.
		layoutLinesLayouts.clear();
	}
	
	private class ViewCache extends BaseViewCache {

		private ImageView titleIv;
		
		public ViewCache(View baseView) {
			super(baseView);
		}
		
		public ImageView getTitleIV() {
			return (ImageView) findViewById(titleIv, R.id.iv_menu);
		}
	}
}
