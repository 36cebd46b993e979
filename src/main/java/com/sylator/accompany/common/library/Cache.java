package com.sylator.accompany.common.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * The app's cache: the files under its internal and external cache folders.
 */
public class Cache {

    /**
     * Size in bytes, 0 when empty.
     */
    public static long calculateCacheSize(Context context) {
        return size(context.getCacheDir()) + size(context.getExternalCacheDir());
    }

    /**
     * Deletes the cache in the background, then runs onDone on the main thread.
     */
    public static void clearCache(final Context context, final Runnable onDone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                delete(context.getCacheDir());
                delete(context.getExternalCacheDir());
                new Handler(Looper.getMainLooper()).post(onDone);
            }
        }).start();
    }

    private static long size(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    /** deletes what dir holds, keeps dir */
    private static void delete(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            delete(child);
            child.delete();
        }
    }
}
