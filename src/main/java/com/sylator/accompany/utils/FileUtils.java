/*
 * Reads back Java-serialized objects from files named by a key, in either the app's private files
 * or its external files directory, and deletes such files. It also formats byte counts for
 * display. Both read paths share read, which deserializes one object and turns an unknown class
 * into null. exFile picks the external directory, or the internal one when external storage is
 * unavailable.
 */
package com.sylator.accompany.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.text.DecimalFormat;

/**
 * 本地对象文件的读取与删除(写入见common.task.StoreTask / ExternStoreTask)
 */
public class FileUtils {

	/**
	 * 读取StoreTask写入私有文件key的对象，无文件或不可读时为null
	 */
	public static Object readObject(Context context, String key) {
		try {
			// A missing file throws FileNotFoundException, which is an IOException, so it also
			// yields null.
			return read(context.openFileInput(key));
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean deleteFile(Context context, String key) {
		return context.deleteFile(key);
	}

	/**
	 * 读取ExternStoreTask写入的对象，无文件或不可读时为null
	 */
	public static Object readExObject(Context context, String key) {
		try {
			return read(new FileInputStream(exFile(context, key)));
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean deleteExFile(Context context, String key) {
		return exFile(context, key).delete();
	}

	/**
	 * 文件大小格式化，如 1.5M
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.0");
		// Uses binary units: 1536 bytes gives 1.5K and 1572864 gives 1.5M, while values below 1024
		// show the raw count with no decimal.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}

	private static File exFile(Context context, String key) {
		File dir = context.getExternalFilesDir(null);
		// Reading and deleting share this fallback, so for a given key they always refer to the
		// same file.
		return new File(dir == null ? context.getFilesDir() : dir, key);
	}

	private static Object read(InputStream in) throws IOException {
		try (ObjectInputStream ois = new ObjectInputStream(in)) {
			return ois.readObject();
		} catch (ClassNotFoundException e) {
			// An object whose class is not present reads as null, the same as a missing file.
			return null;
		} finally {
			in.close();
		}
	}
}
