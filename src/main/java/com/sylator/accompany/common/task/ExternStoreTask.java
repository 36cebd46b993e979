package com.sylator.accompany.common.task;

import android.content.Context;

import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Like StoreTask, but the items are appended after the stored ones (newest last), the oldest
 * dropped beyond maxSize (default: no limit), and the set goes to the file fileKey in
 * context.getExternalFilesDir(null) (context.getFilesDir() when that is null); FileUtils.readExObject
 * reads it back.
 */
public class ExternStoreTask<T> extends StoreTask<T> {

    public ExternStoreTask(Context context, String fileKey, AsyncPresenter presenter) {
        this(context, fileKey, Integer.MAX_VALUE, presenter);
    }

    public ExternStoreTask(Context context, String fileKey, int maxSize, AsyncPresenter presenter) {
        super(context, fileKey, maxSize, presenter);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected LinkedHashSet<T> merge(T[] items) {
        LinkedHashSet<T> set = (LinkedHashSet<T>) FileUtils.readExObject(context, fileKey);
        if (set == null) {
            set = new LinkedHashSet<T>();
        }
        set.removeAll(Arrays.asList(items));
        set.addAll(Arrays.asList(items));
        Iterator<T> it = set.iterator();
        for (int extra = set.size() - maxSize; extra > 0; extra--) {
            it.next();
            it.remove();
        }
        return set;
    }

    @Override
    protected void write(LinkedHashSet<T> set) throws IOException {
        File dir = context.getExternalFilesDir(null);
        writeTo(new FileOutputStream(new File(dir == null ? context.getFilesDir() : dir, fileKey)), set);
    }
}
