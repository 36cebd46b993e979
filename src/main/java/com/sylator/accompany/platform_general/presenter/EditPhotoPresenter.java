/*
 * Collects the device's photo albums through AlbumHelper and gives them to EditPhotoView, with a
 * combined "all" album in front. The constructor prepares the helper with the context. createView
 * must run before getPhotoData, or getPhotoData returns without updating anything.
 * postUserHeadData does nothing.
 */
package com.sylator.accompany.platform_general.presenter;

import android.content.Context;

import com.sylator.accompany.R;
import com.sylator.accompany.common.mode.ImageBucket;
import com.sylator.accompany.common.mode.ImageItem;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.platform_general.view.EditPhotoView;
import com.sylator.accompany.utils.AlbumHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新建图片相册
 * 
 */
public class EditPhotoPresenter implements IEditPhotoPresenter {
    protected Context context;

    private LoadDataView mLoadDataView;

    private AlbumHelper helper;

    private List<ImageBucket> albumList;

    public EditPhotoPresenter(Context context, String tag) {
        this.context = context;
        helper = AlbumHelper.getHelper();
        helper.init(context);
    }

    @Override
    public void createView() {
        mLoadDataView = new EditPhotoView(context);
        mLoadDataView.onCreate();
    }

    @Override
    public void getPhotoData() {
        // The albums are fetched before the view check, so this call runs even when no view exists
        // yet.
        albumList = helper.getImagesBucketList(false);
        int size = albumList.size();// 相册文件夹数量

        // With no view, or with no albums, nothing is passed to the view.
        if (null == mLoadDataView || size <= 0)
            return;

        List<ImageItem> list = new ArrayList<ImageItem>();// 所有相册中的图片
        // Sums every album's count and joins their image lists; albums of 3 and 5 images give an
        // "all" album with count 8.
        int count = 0;
        for (int i = 0; i < size; i++) {
            count += albumList.get(i).count;
            list.addAll(albumList.get(i).imageList);
        }

        // 生成“全部” 的相册对象
        if (count > 0) {
            ImageBucket imageBucket = new ImageBucket();
            imageBucket.count = count;
            imageBucket.bucketName = context.getString(R.string.txt_albumphoto_all);
            imageBucket.imageList = new ArrayList<ImageItem>();
            imageBucket.imageList.addAll(list);
            // Index 0 puts the combined album before the device albums.
            albumList.add(0, imageBucket);
        }
        mLoadDataView.addItemList(albumList);
    }

    @Override
    public void postUserHeadData(String url, String filePath, String formName,
            Map<String, String> params) {
    }
}
