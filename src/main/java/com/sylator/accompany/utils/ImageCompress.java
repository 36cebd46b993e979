/*
 * Re-encodes a bitmap as JPEG at falling quality until it fits in 100 KB or quality reaches 10,
 * then decodes those bytes into a new bitmap.
 */
package com.sylator.accompany.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片质量压缩，返回新的Bitmap
 */
public class ImageCompress {

	private static final int MAX_BYTES = 100 * 1024;

	public static Bitmap BitmapCompress(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality steps through 100, 90 and so on down to 10; at 10 the loop stops even if the
		// output still exceeds the limit.
		while (out.size() > MAX_BYTES && quality > 10) {
			// Reset so each size check measures only the latest attempt.
			out.reset();
			quality -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] data = out.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
