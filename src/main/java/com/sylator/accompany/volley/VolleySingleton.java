/*
 * Builds one request queue and an image loader on top of it, tied to the application context given
 * at creation. The loader's bitmap cache is an LRU measured in kilobytes. When getInstance gets a
 * context from a different application object, it stops the old queue and replaces the whole
 * instance. Any queue reference obtained earlier then points at the stopped queue.
 */
package com.sylator.accompany.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue (on the application context), shared by EGHttpImpl and the image
 * loader, whose bitmaps are kept in memory.
 */
public class VolleySingleton {
    private static VolleySingleton mInstance;
    private final Context mAppContext;
    private final RequestQueue mRequestQueue;
    private final ImageLoader mImageLoader;

    private VolleySingleton(Context context) {
        mAppContext = context.getApplicationContext();
        mRequestQueue = Volley.newRequestQueue(mAppContext);
        // an eighth of the heap, counted in kilobytes
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // The cache lives inside the anonymous ImageCache and is reachable only through the
            // image loader.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Dividing by 1024 matches the kilobyte capacity; a 200x200 ARGB_8888 bitmap
                    // counts as 156.
                    return value.getByteCount() / 1024;
                }
            };

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        // a new application (process) gets a new queue
        if (mInstance == null || mInstance.mAppContext != context.getApplicationContext()) {
            if (mInstance != null) {
                // The old queue is stopped before the replacement is built, so it stops
                // dispatching new work.
                mInstance.mRequestQueue.stop();
            }
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
