/*
 * A lazily created, process-wide singleton that resolves a writable pictures directory. It prefers
 * the app's external files area and falls back to internal storage.
 */
package com.sylator.accompany.platform_general.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 拍照等文件的存储目录
 */
public class FilePathUtils {

	private static FilePathUtils instance;

	private final Context context;

	private FilePathUtils(Context context) {
		// Keeps the application context, so the singleton never holds an Activity passed in. After
		// the first call, the context argument of getInstance is ignored.
		this.context = context.getApplicationContext();
	}

	public static synchronized FilePathUtils getInstance(Context context) {
		if (instance == null) {
			instance = new FilePathUtils(context);
		}
		return instance;
	}

	/**
	 * 可写的图片目录，外部存储不可用时用内部目录
	 */
	public String getVaildStoragePath() {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
		}
		// The result of mkdirs is not checked, because it is false when the directory already
		// exists; the path is returned either way.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
