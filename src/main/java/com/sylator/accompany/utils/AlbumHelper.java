/*
 * Reads images from the MediaStore external provider and groups them into albums keyed by bucket
 * id, keeping the result in the shared singleton. init must run before getImagesBucketList,
 * because the queries use the stored ContentResolver. getImagesList calls init itself and always
 * forces a fresh read. A build first maps each image id to its thumbnail path. It then walks the
 * images newest first, creating a bucket the first time each bucket id appears and appending items
 * in that order.
 */
package com.sylator.accompany.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import com.sylator.accompany.common.mode.ImageBucket;
import com.sylator.accompany.common.mode.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取系统相册(MediaStore)中的图片，按相册分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private ContentResolver cr;

	/**
	 * Insertion order follows the first, newest image of each album in the date-sorted query, so
	 * the album holding the most recent image comes first.
	 */
	private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();

	private boolean hasBuildImagesBucketList = false;

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * 相册列表，refresh 为 false 时用上次读取的结果
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// Returns a new list, so callers can reorder or trim it without touching the cache; the
		// ImageBucket objects themselves are shared.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	/**
	 * 所有图片，新的在前
	 */
	public List<ImageItem> getImagesList(Context context) {
		init(context);
		List<ImageItem> list = new ArrayList<ImageItem>();
		// Images come out album by album, each album newest first. For example, if album A holds
		// images added at times 10 and 5 and album B one at 8, the list is 10, 5, 8.
		for (ImageBucket bucket : getImagesBucketList(true)) {
			list.addAll(bucket.imageList);
		}
		return list;
	}

	private void buildImagesBucketList() {
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		Cursor cur = cr.query(Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { Thumbnails.IMAGE_ID, Thumbnails.DATA }, null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				// Keyed by the image id as a string; a later thumbnail row for the same id
				// replaces an earlier one.
				thumbnails.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}

		// Cleared before the query, so a null cursor leaves no albums, yet the list is still
		// marked as built below.
		bucketList.clear();
		cur = cr.query(Media.EXTERNAL_CONTENT_URI, new String[] { Media._ID, Media.DATA,
				Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME }, null, null, Media.DATE_ADDED + " DESC");
		if (cur != null) {
			while (cur.moveToNext()) {
				ImageBucket bucket = bucketList.get(cur.getString(2));
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cur.getString(3);
					bucket.imageList = new ArrayList<ImageItem>();
					bucketList.put(cur.getString(2), bucket);
				}
				ImageItem item = new ImageItem();
				item.imagePath = cur.getString(1);
				// Images with no thumbnail row get a null thumbnailPath; BitmapCache.displayBmp
				// then decodes the source path instead.
				item.thumbnailPath = thumbnails.get(cur.getString(0));
				bucket.imageList.add(item);
				// count is kept in step with imageList, one increment per appended item.
				bucket.count++;
			}
			cur.close();
		}
		hasBuildImagesBucketList = true;
	}
}
