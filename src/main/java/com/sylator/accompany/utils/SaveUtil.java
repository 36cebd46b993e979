/*
 * Saves and reads cached objects by key: saving runs on background tasks, while reads and deletes
 * run at once on the calling thread. HashMaps go through StoreTask and
 * FileUtils.readObject/deleteFile, while other objects go through ExternStoreTask and
 * FileUtils.readExObject/deleteExFile. Both stores hold a LinkedHashSet per key, so each kind must
 * be read back with its matching reader. A save returns before it is written, so a read right
 * after may not see it yet.
 */
package com.sylator.accompany.utils;

import android.content.Context;

import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.common.task.ExternStoreTask;
import com.sylator.accompany.common.task.StoreTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 为异步通用本地存储的类
 * 
 */

public class SaveUtil {
	/**
	 * 保存HashMap对象的通用帮助类，无监听器
	 * 
	 * @param context
	 * @param map
	 *            需要缓存的对象
	 * @param cacheKey_SignValue
	 *            缓存文件名
	 */
	@SuppressWarnings("unchecked")
	public static void saveHashMap(Context context,
			HashMap<String, Object> map, String cacheKey_SignValue) {
		// The presenter's callbacks are all empty, so the caller is never told whether the save
		// worked.
		new StoreTask<HashMap<String, Object>>(context, cacheKey_SignValue,
				1, new AsyncPresenter() {

					@Override
					public void onSuccess(String sMsg) {
					}

					@Override
					public void onError(String sError) {
					}

					@Override
					public void onCancelled() {
					}
				}).execute(new HashMap[] { map });
	}

	/**
	 * 保存HashMap对象的通用帮助类，带监听器
	 * 
	 * @param context
	 * @param map
	 *            需要缓存的对象
	 * @param cacheKey_SignValue
	 *            缓存文件名
	 * @param presenter
	 */
	@SuppressWarnings("unchecked")
	public static void saveHashMap(Context context,
			HashMap<String, Object> map, String cacheKey_SignValue,
			AsyncPresenter presenter) {
		new StoreTask<HashMap<String, Object>>(context, cacheKey_SignValue,
				1, presenter)
				.execute(new HashMap[] { map });
	}

	/**
	 * 读取HashMap对象的通用帮助类
	 * 
	 * @param context
	 * @param cachKey
	 *            缓存文件名
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> readHashMap(Context context,
			String cachKey) {
		// The cast assumes the file holds a LinkedHashSet of maps; any other stored type throws
		// ClassCastException.
		LinkedHashSet<HashMap<String, Object>> cwjManagedHashSet = (LinkedHashSet<HashMap<String, Object>>) FileUtils
				.readObject(context, cachKey);
		if (cwjManagedHashSet != null) {
			Iterator<HashMap<String, Object>> iterator = cwjManagedHashSet
					.iterator();
			// Only the first entry in the set's insertion order is returned, even when the set
			// holds more.
			if (iterator.hasNext()) {
				HashMap<String, Object> map = iterator.next();
				if (map != null) {
					return map;
				}
			}
		}
		return null;
	}

	/**
	 * 删除HashMap对象文件的通用帮助类
	 * 
	 * @param context
	 * @param cachKey
	 */
	public static void removeHashMap(Context context, String cachKey) {
		HashMap<String, Object> map = readHashMap(context, cachKey);
		// The file is deleted only when a non-null map can be read from it; a file that reads as
		// empty or null is kept.
		if (map != null) {
			FileUtils.deleteFile(context, cachKey);
		}
	}
	
	
	/**
	 * 任意对象的通用存储帮助类
	 * 
	 * @param context
	 * @param cacheKey_SignValue
	 *            缓存文件名
	 * @param obj
	 *            需要缓存的对象
	 */
	

	@SuppressWarnings("unchecked")
	public static <T> void saveObject(Context context,
			String cacheKey_SignValue, T obj, AsyncPresenter presenter) {
		new ExternStoreTask<T>(context, cacheKey_SignValue, presenter)
				.execute(obj);
	}
	
	
	/**
	 * 任意对象的通用存储帮助类
	 * 
	 * @param context
	 * @param cacheKey_SignValue
	 *            缓存文件名
	 * @param obj
	 *            需要缓存的对象
	 */
	
	@SuppressWarnings("unchecked")
	public static <T> void saveObject(Context context,
			String cacheKey_SignValue, int maxSize,T obj, AsyncPresenter presenter) {
		// maxSize is handed to ExternStoreTask unchanged.
		new ExternStoreTask<T>(context, cacheKey_SignValue, maxSize, presenter)
				.execute(obj);
	}

	/**
	 * 读取Object对象的通用帮助类
	 * 
	 * @param context
	 * @param cachKey
	 *            缓存文件名
	 * @return 读取到的对象列表（倒序），无记录时为空列表
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> readObject(Context context, String cachKey) {
		// Reads from the Ex store, so it finds only objects saved with saveObject, not
		// saveHashMap.
		LinkedHashSet<T> managedObj = (LinkedHashSet<T>) FileUtils.readExObject(context, cachKey);
		List<T> data = new ArrayList<T>();
		if (managedObj != null) {
			Iterator<T> iterator = managedObj.iterator();
			while (iterator.hasNext()) {
				T v = iterator.next();
				if (v != null) {
					// Inserting at index 0 reverses the order: a stored set a, b, c comes back as
					// c, b, a. Null entries are skipped.
					data.add(0, v);
				}
			}
			return data;
		}
		// Never returns null; a missing file gives an empty list.
		return data;
	}

	/**
	 * 删除Object对象文件的通用帮助类
	 * 
	 * @param context
	 * @param cachKey
	 */
	public static boolean removeObject(Context context, String cachKey) {
		return FileUtils.deleteExFile(context, cachKey);
	}
}
