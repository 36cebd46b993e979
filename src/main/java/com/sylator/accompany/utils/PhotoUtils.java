/*
 * Writes bitmaps as JPEG at quality 90 under external storage, creating parent folders as needed.
 * One path uses a fixed photo folder. The other uses a caller-named folder and then asks the media
 * scanner to index the file.
 */
package com.sylator.accompany.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class PhotoUtils {

	private static final String TAG = "PhotoUtils";

	/**
	 * 裁剪后头像的保存目录(以分隔符结尾)
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory()
			+ File.separator + "sylator" + File.separator + "photo" + File.separator;

	/**
	 * 保存为 SDPATH + name + ".JPEG"
	 */
	public static void saveBitmap(Bitmap bm, String name) {
		// Appends the .JPEG suffix to name; the write result is dropped, so a failure shows only
		// in the log.
		writeJpeg(bm, new File(SDPATH, name + ".JPEG"));
	}

	/**
	 * 保存到外部存储的dirName目录，并通知相册扫描
	 */
	public boolean saveShowImageBitmap(Context context, Bitmap bm, String dirName, String fileName) {
		File file = new File(new File(Environment.getExternalStorageDirectory(), dirName), fileName + ".jpg");
		if (!writeJpeg(bm, file)) {
			return false;
		}
		// The scan broadcast is sent only after a successful write.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return true;
	}

	private static boolean writeJpeg(Bitmap bm, File file) {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Returns compress's own result, which can be false when encoding fails without
			// throwing.
			return bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			EGLoger.e(TAG, e.toString());
			return false;
		}
	}
}
