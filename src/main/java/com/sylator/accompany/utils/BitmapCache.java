/*
 * Decodes local image files off the main thread and keeps the bitmaps in an in-memory LRU cache
 * keyed by file path. displayBmp answers from the cache synchronously when it can. Otherwise it
 * clears the view, decodes on one of two worker threads and delivers the result through the
 * callback on the main looper. decode subsamples by powers of two while each side would stay at
 * least 256 pixels.
 */
package com.sylator.accompany.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片异步解码并缓存在内存中
 */
public class BitmapCache {

	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	private static final int THUMB_SIDE = 256;

	/**
	 * The capacity is an eighth of the maximum heap in bytes, and sizeOf counts each bitmap in
	 * bytes, so both sides use the same unit.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 优先显示缩略图，没有时解码原图；回调的 params[0] 为 sourcePath
	 */
	public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
			final ImageCallback callback) {
		final String path = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
		if (TextUtils.isEmpty(path)) {
			return;
		}
		Bitmap bitmap = cache.get(path);
		if (bitmap != null) {
			callback.imageLoad(iv, bitmap, sourcePath);
			return;
		}
		// Cleared first so the view does not keep showing its previous bitmap while this one
		// decodes.
		iv.setImageBitmap(null);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = decode(path);
				if (bmp != null) {
					cache.put(path, bmp);
				}
				// The callback is posted even when decoding fails, with a null bitmap, so
				// implementations must accept null.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoad(iv, bmp, sourcePath);
					}
				});
			}
		});
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This bounds-only pass fills outWidth and outHeight without allocating pixels; for an
		// unreadable file the loop below does not run and the final decode returns null.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// For a 1000x800 image, sample 1 passes (500 and 400 are both at least 256), so sample
		// becomes 2. Sample 2 fails (1000/4 = 250), so the image decodes at 500x400.
		while (options.outWidth / (sample * 2) >= THUMB_SIDE
				&& options.outHeight / (sample * 2) >= THUMB_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
