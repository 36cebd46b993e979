/*
 * Lists image albums as rows, each showing its first image as a cover plus the album's name and
 * count. Tapping a row passes that bucket's image list to EditPhotoShowActivity with request code
 * 8. Buckets arrive through addItemList, which hands them to the adapter on the UI thread.
 * onCreate must run first, because addItemList and reset both use the adapter it creates.
 */
package com.sylator.accompany.platform_general.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylator.accompany.R;
import com.sylator.accompany.common.adapter.CommonAdapter;
import com.sylator.accompany.common.adapter.ViewHolder;
import com.sylator.accompany.common.mode.ImageBucket;
import com.sylator.accompany.common.mode.ImageItem;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.platform_general.activity.EditPhotoActivity;
import com.sylator.accompany.platform_general.activity.EditPhotoShowActivity;
import com.sylator.accompany.utils.BitmapCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditPhotoView implements LoadDataView {
    public static final int PICK_PHOTO = 125;
    private EditPhotoActivity mActivity;
    private Context context;
    private List<ImageBucket> list = new ArrayList<ImageBucket>();
    private ListView listAlbumView;
    private CommonAdapter<ImageBucket> albumViewAdapter;
    private BitmapCache cache;

    public EditPhotoView(Context context) {
        this.context = context;
        // The constructor casts the context, so any Context that is not an EditPhotoActivity
        // throws ClassCastException here.
        mActivity = (EditPhotoActivity) context;
    }

    @Override
    public void onCreate() {
        cache = new BitmapCache();
        listAlbumView = (ListView) mActivity.findViewById(R.id.photoalbum_list);
        albumViewAdapter = new CommonAdapter<ImageBucket>(context, list, R.layout.item_photoalbum) {

            @Override
            public void setViewValue(ViewHolder helper, ImageBucket item) {
                // Rows for null or empty buckets are skipped, so no cover or label is set for
                // them.
                if (item != null && !item.imageList.isEmpty()) {
                    ImageView image = (ImageView) helper.getConvertView().findViewById(R.id.item_photoalbum_img);
                    TextView name = (TextView) helper.getConvertView().findViewById(R.id.item_photoalbum_name);
                    // The album's first image serves as its cover; the path tag lets the callback
                    // reject bitmaps meant for an earlier album in a recycled row.
                    ImageItem imgItem = item.imageList.get(0);
                    if (imgItem != null) {
                        image.setTag(imgItem.imagePath);
                        cache.displayBmp(image, imgItem.thumbnailPath,
                                imgItem.imagePath, new BitmapCache.ImageCallback() {
                                    @Override
                                    public void imageLoad(ImageView imageView, Bitmap bitmap,
                                                          Object... params) {
                                        if (imageView != null && bitmap != null) {
                                            String url = (String) params[0];
                                            // A null bitmap or path shows the default image; one
                                            // whose path no longer matches the tag belongs to an
                                            // earlier album in this recycled row and is dropped.
                                            if (url != null && url.equals((String) imageView.getTag())) {
                                                imageView.setImageBitmap(bitmap);
                                            } else if (url == null) {
                                                imageView.setImageResource(R.drawable.default_img);
                                            }
                                        } else {
                                            imageView.setImageResource(R.drawable.default_img);
                                        }
                                    }
                                });
                        // Builds the label from the bucket's name and count; a bucket named
                        // "Camera" with count 12 shows "Camera(12)". It is set only when the cover
                        // item is non-null.
                        name.setText(item.bucketName + "(" + item.count + ")");
                    }
                }
            }
        };

        listAlbumView.setAdapter(albumViewAdapter);
        listAlbumView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> viewGroup, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mActivity, EditPhotoShowActivity.class);
                // The bucket's list is cast to Serializable to fit in the intent, so its runtime
                // type must implement Serializable or the cast throws.
                intent.putExtra("imagelist", (Serializable) albumViewAdapter.getItem(position).imageList);
                mActivity.showActivity(mActivity, intent, 8);
            }

        });

    }

    @Override
    public void reset() {
        albumViewAdapter.clearAllItems();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void addItemList(final List itemList) {
        // Posts to the UI thread because the adapter change and its redraw must happen there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                albumViewAdapter.addItemList(itemList);
            }
        });
    }

}
