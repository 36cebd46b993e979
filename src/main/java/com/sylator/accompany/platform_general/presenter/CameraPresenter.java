/*
 * Starts the system camera so it writes a photo into a new file, then opens another screen with
 * that file's path. takePicture must come first: it picks the file and starts the camera with
 * request code 1. dealPicture acts only on a result with that code and RESULT_OK, and only while
 * the file exists. The file field is the state the two calls share.
 */
package com.sylator.accompany.platform_general.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.platform_general.util.FilePathUtils;

import java.io.File;
import java.util.UUID;

/**
 * 拍照Presenter
 * 
 */
public class CameraPresenter implements ICameraPresenter {

    private EGActivity mActivity;

    /**
     * The code is sent with the camera request and checked again in dealPicture.
     */
    private int requestCode = 1;

    /**
     * Holds the most recently requested photo file; each takePicture replaces it.
     */
    private File file = null;

    public CameraPresenter(EGActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void takePicture() {
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {// 判断sdcard是否可用
            // The directory comes from FilePathUtils, and the name is a random UUID plus ".jpg".
            String CAMERA_SDPATH = FilePathUtils.getInstance(
                    EGApplication.getInstance()).getVaildStoragePath();
            file = new File(CAMERA_SDPATH,
                    UUID.randomUUID().toString() + ".jpg");
            if (file.exists()) { // 存在.jpg文件则删除
                file.delete();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to this file URI, so the result intent's own data
            // is never read.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            mActivity.startActivityForResult(intent, requestCode);// 采用ForResult打开
        } else {
            Toast.makeText(mActivity, "sdcard无效或没有插入!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void dealPicture(int requestCode, int resultCode, Intent dataFrom,
            Class<?> clsTo) {
        // file stays null until takePicture has run on this instance, so
        // nothing is started without it.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            if (null != file && file.exists()) { // 返回的数据
                String url = file.getPath();
                
                Intent intent = new Intent();
                intent.setClass(mActivity, clsTo);
                // The target screen gets the path under "url", and both "is_camera" and
                // "headImage" are set to true.
                intent.putExtra("url", url);
                intent.putExtra("is_camera", true);
                intent.putExtra("headImage", true);
                mActivity.startActivity(intent);
            }
        }
    }

}
