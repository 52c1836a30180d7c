/*
 * Scales a bitmap to an exact width and height with separate x and y factors, so the aspect ratio
 * is not kept; 200×100 to 50×50 uses 0.25 and 0.5.
 */
package com.talvarex.sport.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片缩放
 */
public class BitmapCompress {

	/**
	 * 把图片缩放到给定的宽和高
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
