/*
 * TextView badge that shows a count. It starts at 0 and is therefore hidden; any value above 0
 * shows it, and 0 or a negative value hides it.
 */
package com.jalviren.androidutils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数量角标: shows a count, and is hidden while the count is 0.
 */
public class QtyView extends TextView {

	public QtyView(Context context) {
		super(context);
		setQty(0);
	}
	
	public QtyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setQty(0);
	}
	
	public void setQty(int qty){
		setText(String.valueOf(qty));
		setVisibility(qty > 0 ? VISIBLE : GONE);
	}
}
