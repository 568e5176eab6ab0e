/*
 * Frees a bitmap's pixels and does nothing for a null or already recycled bitmap, so it can be
 * called again on the same one.
 */
package com.jalviren.androidutils;

import android.graphics.Bitmap;

/**
 * 图片回收
 */
public class ImageRecycle {

	/**
	 * 回收图片, if there is one and it is not recycled yet
	 * @param bitmap
	 */
	public static void recycle(Bitmap bitmap){
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
	}
}
