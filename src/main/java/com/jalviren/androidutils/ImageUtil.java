/*
 * Writes a bitmap as JPEG to a newly named file in dir, downscaling it first when it is wider than
 * width.
 */
package com.jalviren.androidutils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	/**
	 * 保存图片到文件: a new JPEG file in dir, scaled down to width (keeping the
	 * ratio) when the bitmap is wider.
	 * @param dir 文件夹
	 * @param bitmap 图片
	 * @param quality 压缩质量 0-100
	 * @param width 最大宽度
	 * @return 保存的文件
	 * @throws IOException
	 */
	public File bitmapToFile(String dir, Bitmap bitmap, int quality, int width) throws IOException {
		Bitmap saveBitmap = bitmap;
		if(bitmap.getWidth() > width){
			// The long cast keeps height times width from overflowing int; for example, 4000x3000
			// at width 1000 gives 3000*1000/4000 = 750.
			int height = (int) ((long) bitmap.getHeight() * width / bitmap.getWidth());
			saveBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		File folder = new File(dir);
		folder.mkdirs();
		// createTempFile picks a name starting with img and ending in .jpg that doesn't exist yet,
		// so earlier files are not overwritten.
		File file = File.createTempFile("img", ".jpg", folder);
		FileOutputStream fos = new FileOutputStream(file);
		try {
			saveBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
		} finally {
			fos.close();
			// Only the scaled copy made here is recycled; the caller's bitmap is left intact.
			if(saveBitmap != bitmap){
				saveBitmap.recycle();
			}
		}
		return file;
	}
}
