/*
 * doInBackground passes the items through merge, which combines them with the set that
 * FileUtils.readObject returns for fileKey, and then through write, which serializes the result.
 * ExternStoreTask overrides both steps. The failed flag, set on the worker thread, decides in
 * onPostExecute whether the returned message goes to onError or onSuccess.
 */
package com.sylator.accompany.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.utils.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Stores the given items, newest first, with the ones already stored after them, keeping at most
 * maxSize (default 1), as a serialized LinkedHashSet written by ObjectOutputStream to the private
 * file context.openFileOutput(fileKey); FileUtils.readObject reads it back. The listener hears
 * the outcome on the main thread.
 */
public class StoreTask<T> extends AsyncTask<T, Void, String> {
    protected final Context context;
    protected final String fileKey;
    protected final int maxSize;
    private final AsyncPresenter presenter;
    /**
     * Set only in doInBackground and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    private boolean failed;

    public StoreTask(Context context, String fileKey, AsyncPresenter presenter) {
        this(context, fileKey, 1, presenter);
    }

    public StoreTask(Context context, String fileKey, int maxSize, AsyncPresenter presenter) {
        // The application context is kept so the running task does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.fileKey = fileKey;
        this.maxSize = maxSize;
        this.presenter = presenter;
    }

    @Override
    protected String doInBackground(T... items) {
        try {
            write(merge(items));
            return "store " + fileKey + " success";
        } catch (IOException e) {
            // Only an IOException from merge or write counts as a failure here.
            failed = true;
            return "store " + fileKey + " failed: " + e.getMessage();
        }
    }

    @SuppressWarnings("unchecked")
    protected LinkedHashSet<T> merge(T[] items) {
        // The new items come first. addAll then appends the stored items and skips any that are
        // already present, so a re-stored item moves to the front. For example, stored [b, c] plus
        // items a, b with maxSize 3 gives [a, b, c].
        LinkedHashSet<T> set = new LinkedHashSet<T>(Arrays.asList(items));
        LinkedHashSet<T> old = (LinkedHashSet<T>) FileUtils.readObject(context, fileKey);
        if (old != null) {
            set.addAll(old);
        }
        Iterator<T> it = set.iterator();
        // Removes every element from index maxSize on. With the default maxSize of 1, [a, b, c]
        // becomes [a].
        for (int i = 0; it.hasNext(); i++) {
            it.next();
            if (i >= maxSize) {
                it.remove();
            }
        }
        return set;
    }

    protected void write(LinkedHashSet<T> set) throws IOException {
        writeTo(context.openFileOutput(fileKey, Context.MODE_PRIVATE), set);
    }

    protected static void writeTo(FileOutputStream out, Object obj) throws IOException {
        ObjectOutputStream oos = new ObjectOutputStream(out);
        try {
            oos.writeObject(obj);
        } finally {
            // Closing the ObjectOutputStream also closes the FileOutputStream under it.
            oos.close();
        }
    }

    @Override
    protected void onPostExecute(String msg) {
        // With no presenter the outcome is dropped.
        if (presenter == null) {
            return;
        }
        if (failed) {
            presenter.onError(msg);
        } else {
            presenter.onSuccess(msg);
        }
    }

    @Override
    protected void onCancelled() {
        if (presenter != null) {
            presenter.onCancelled();
        }
    }
}
