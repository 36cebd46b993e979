/*
 * Lets the user crop an image named by the "url" extra and post the crop as the user's avatar.
 * _init shows a placeholder, disables the title bar action and starts a background download. The
 * handler then either shows the image and enables the action, or shows a toast and closes. Tapping
 * the action crops and saves the picture, which points currUrl at the saved file, then posts that
 * path through EditUserHeadPresenterImpl. onDestroy recycles whatever bmp holds.
 */
package com.sylator.accompany.platform_general.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.view.clipimage.ClipImageView;
import com.sylator.accompany.platform_general.presenter.EditUserHeadPresenterImpl;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.ImageUtil;
import com.sylator.accompany.utils.PhotoUtils;
import com.sylator.accompany.utils.TitlebarHelper;

import java.util.HashMap;

/**
 * 图片剪切
 * */
public class PhotoClipActivity extends EGActivity{

    private static String TAG = PhotoClipActivity.class.getSimpleName();

    /**
     * Static, so every instance shares it. In turn it holds the placeholder, the downloaded bitmap
     * and the cropped result, and _clearBmp recycles it on destroy.
     */
    public static Bitmap bmp = null;

    private ClipImageView image = null;    // 剪切是显示图片的ImageView

    private RelativeLayout nextStep = null;

    /**
     * Read from the "headImage" extra, default false. It only chooses the action label, "done" or
     * "next step".
     */
    private boolean headImage;

    private EditUserHeadPresenterImpl editUserHeadPresenterImpl ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_clip);

        headImage = getIntent().getBooleanExtra("headImage",false);

        if(headImage){
            TitlebarHelper.TitleBarInit(this, null, 1, new int[]{
                    R.string.txt_done});
        }else{
            TitlebarHelper.TitleBarInit(this, null, 1, new int[]{
                    R.string.txt_next_step});
        }


        editUserHeadPresenterImpl  = new EditUserHeadPresenterImpl(this,TAG);

        _init();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        _clearBmp();
        super.onDestroy();
    }

    private String currUrl = null;

    private void _init() {

        currUrl = getIntent().getStringExtra("url");

        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_img);

        image = (ClipImageView )findViewById(R.id.photo_clip_img);

        nextStep = (RelativeLayout)findViewById(R.id.titlebar_action);
        // Stays disabled until the handler receives what 0, so the crop action can't run before an
        // image is shown.
        nextStep.setEnabled(false);
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Must run before the map is built: it replaces currUrl with the local file path,
                // so the post sends the saved crop rather than the source URL.
                _saveClipImage();


                HashMap<String,String> postparams = new HashMap<>();
                postparams.put("real_name", "");
                postparams.put("user_avatar_img",currUrl);

                editUserHeadPresenterImpl.postUserHeadData(URLs.EDIT_SVRINFO,currUrl,"user_avatar_img",postparams);
            }
        });

        _imageShow(currUrl);
    }

    private void _imageShow(final String url) {

        new Thread() {
            @Override
            public void run() {
                bmp = ImageUtil.urlToBitmap(url);
                Message msg = new Message();
                // Both the bitmap and currUrl must be non-null; otherwise message 1 is sent, which
                // shows a toast and closes the screen.
                if (bmp != null&&currUrl!=null) {
                    msg.what = 0;
                    msg.obj = bmp;
                    handler.sendMessage(msg);
                } else {
                    EGLoger.i(TAG, "bmp null");
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * Created during field setup on the main thread, so handleMessage runs there. That is why only
     * this code touches the views, not the download thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    nextStep.setEnabled(true);
                    image.setImageBitmap((Bitmap)msg.obj);
                    break;
                case 1:
                    Toast.makeText(PhotoClipActivity.this, "图片异常，请重新选择图片", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };

    // 释放Bitmap
    private void _clearBmp() {

        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            System.gc();
            bmp = null;
        }
    }

    // 保存
    private void _saveClipImage() {

        // The crop result replaces bmp, so _clearBmp later recycles the crop rather than the
        // downloaded bitmap.
        bmp = image.clip();

        // The name runs from the last '/' to a '.' after it, or to the end. For example,
        // ".../img/pic01.png" gives "pic01", and ".../img/pic01" too.
        int dot = currUrl.lastIndexOf(".");
        String clipName=currUrl.substring(currUrl.lastIndexOf("/")+1, dot > currUrl.lastIndexOf("/") ? dot : currUrl.length());

        PhotoUtils.saveBitmap(bmp, "" + clipName);

        // currUrl now names the local file. For a clipName of "pic01" it becomes SDPATH +
        // "pic01.JPEG".
        currUrl  = PhotoUtils.SDPATH + clipName + ".JPEG";




    }


}
