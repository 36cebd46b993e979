/*
 * Shows a grid of one album's images and lets the user mark up to canSelectNumber of them, then
 * opens the clip screen on the chosen one. Tapping a cell toggles its path in selectedIdList and
 * its isSelected flag, and the adapter redraws the pick marker. The title-bar action turns the
 * selected paths into ImageData objects and launches PhotoClipActivity with REQUEST_CODE.
 * loadAvatarSuccess finishes with RESULT_OK and attaches selectedImageDatas when a selection
 * exists. onCreate must run before addItemList or reset, because both use the adapter it builds.
 */
package com.sylator.accompany.platform_general.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.adapter.CommonAdapter;
import com.sylator.accompany.common.adapter.ViewHolder;
import com.sylator.accompany.common.mode.ImageItem;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.platform_general.activity.EditPhotoActivity;
import com.sylator.accompany.platform_general.activity.PhotoClipActivity;
import com.sylator.accompany.platform_general.mode.ImageData;
import com.sylator.accompany.platform_general.presenter.EditPhotoShowPresenter;
import com.sylator.accompany.utils.BitmapCache;
import com.sylator.accompany.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class EditPhotoShowView implements LoadDataView {

    private EGActivity mActivity;
    /**
     * Backing list handed to the adapter. The item click listener indexes it directly by grid
     * position.
     */
    private List<ImageItem> list = new ArrayList<ImageItem>();
    private GridView listPhotoView;
    private CommonAdapter<ImageItem> photoViewAdapter;
    /**
     * Selected image paths, newest first. The click listener refuses additions once it holds
     * canSelectNumber entries, so it never grows past that limit.
     */
    private ArrayList<String> selectedIdList = new ArrayList<String>();
    /**
     * Filled only by the title-bar action. It stays empty until that action is pressed, even if
     * images are selected.
     */
    private ArrayList<ImageData> selectedImageDatas = new ArrayList<ImageData>();

    private BitmapCache cache;
    /**
     * Reassigned on each setViewValue call, so they refer only to the row currently being bound.
     */
    private ImageView image, pickImage;

    /**
     * With a limit of 1, tapping a second image shows the limit toast instead of swapping the
     * pick; the first image must be deselected first.
     */
    private int canSelectNumber = 1;
    // request code used when opening the clip screen
    private static final int REQUEST_CODE = 4;

    public EditPhotoShowView(EGActivity mActivity, EditPhotoShowPresenter editPhotoShowPresenter) {
        this.mActivity = mActivity;
    }

    @Override
    public void onCreate() {
        cache = new BitmapCache();
        View back = mActivity.findViewById(R.id.titlebar_back);
        TextView title = (TextView) mActivity.findViewById(R.id.titlebar_titile);
        title.setText(mActivity.getString(R.string.txt_albumphoto_all));
        TextView action = (TextView) mActivity.findViewById(R.id.titlebar_action_txt);
        action.setVisibility(View.VISIBLE);
        action.setText("下一步");
        RelativeLayout nextLayout = (RelativeLayout) mActivity.findViewById(R.id.titlebar_action);
        nextLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each press prepends one ImageData per selected path. The list is cleared first, so
                // entries from earlier presses do not stay behind the new ones.
                if (selectedIdList.size() > 0) {
                    selectedImageDatas.clear();
                    for(int i=0;i<selectedIdList.size();i++){
                        ImageData data = new ImageData();
                        data.setUrl(selectedIdList.get(i));
                        selectedImageDatas.add(0,data);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("headImage", true);
                    // The first ImageData holds the oldest selected path. For example,
                    // selectedIdList [b, a] is prepended as b and then a, giving [a, b], so "url"
                    // is a. With the limit of 1 it is simply the single chosen path.
                    bundle.putString("url", selectedImageDatas.get(0).getUrl());

                    mActivity.showActivity(mActivity, PhotoClipActivity.class, REQUEST_CODE, bundle);
                    // Only records the result; it takes effect when this activity later finishes.
                    mActivity.setResult(Activity.RESULT_OK);
                } else {
                    ToastUtil.showToast(mActivity, "至少选择一张图片", Toast.LENGTH_SHORT);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });

        listPhotoView = (GridView) mActivity.findViewById(R.id.photoalbum_photo_list);
        photoViewAdapter = new CommonAdapter<ImageItem>(mActivity, list, R.layout.item_photo_show) {
            @Override
            public void setViewValue(ViewHolder helper, ImageItem item) {
                image = (ImageView) helper.getConvertView().findViewById(R.id.image);
                pickImage = (ImageView) helper.getConvertView().findViewById(R.id.pick_btn);
                if (item != null) {
                    // Tagging the view with the full path lets the load callback check that a
                    // recycled cell still shows this item before it sets a bitmap.
                    image.setTag(item.imagePath);
                    if (item.isSelected) {
                        pickImage.setVisibility(View.VISIBLE);
                    } else {
                        pickImage.setVisibility(View.GONE);
                    }
                    cache.displayBmp(image, item.thumbnailPath,
                            item.imagePath, new BitmapCache.ImageCallback() {

                                @Override
                                public void imageLoad(ImageView imageView, Bitmap bitmap,
                                                      Object... params) {
                                    if (imageView != null && bitmap != null) {
                                        String url = (String) params[0];
                                        // A path that differs from the current tag belongs to an
                                        // item this cell showed earlier, so that bitmap is
                                        // dropped.
                                        if (url != null && url.equals((String) imageView.getTag())) {
                                            imageView.setImageBitmap(bitmap);
                                        }
                                    }
                                }
                            });

                }
            }
        };
        listPhotoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Assumes the grid's positions line up one-to-one with the list, with no header
                // rows.
                ImageItem imageItem = list.get(position);
                String path = imageItem.imagePath;
                // Tapping a selected path deselects it. Tapping an unselected one selects it only
                // while there is room under the limit.
                if (!selectedIdList.contains(path)) {
                    if (selectedIdList.size() < canSelectNumber) {
                        imageItem.setSelected(true);
                        // Inserting at index 0 keeps the newest selection first.
                        selectedIdList.add(0, path);
                        photoViewAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(mActivity, "最多选择" + canSelectNumber + "张图片！", Toast.LENGTH_SHORT);
                    }
                } else {
                    imageItem.setSelected(false);
                    selectedIdList.remove(path);
                    photoViewAdapter.notifyDataSetChanged();
                }
            }
        });
        listPhotoView.setAdapter(photoViewAdapter);
    }

    @Override
    public void reset() {
        // Only the adapter's items are cleared; selectedIdList and selectedImageDatas keep their
        // contents.
        photoViewAdapter.clearAllItems();
    }

    /**
     * Both branches finish with RESULT_OK and an intent aimed at EditPhotoActivity. Only a
     * non-empty selection adds the "selectedList" extra, which is empty if the title-bar action
     * never ran.
     */
    public void loadAvatarSuccess() {
        if (selectedIdList.size() > 0) {
            Intent intent = new Intent();
            intent.setClass(mActivity, EditPhotoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("selectedList", selectedImageDatas);
            intent.putExtras(bundle);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(mActivity, EditPhotoActivity.class);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }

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
        ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void addItemList(final List itemList) {
        // Hops to the UI thread, so callers may deliver images from a background thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                photoViewAdapter.addItemList(itemList);
            }
        });
    }

}
