/*
 * Runs a video player screen. onCreate reads the video URL, preview image and person details from
 * the intent, sizes a square surface, and starts playback through PlayerPresenter once the surface
 * exists. The presenter reports back through setTotalDuration, bufferingShow, prepareHide,
 * replayShow and the buffering-failed flag. This view turns those calls into overlay states: a
 * pause icon with a remaining/total countdown, a replay icon, and a booking panel. prepareHide
 * starts a polling thread that pauses playback when buffering falls behind, so isPlaying, percent
 * and totalDuration are volatile.
 */
package com.sylator.accompany.platform_core.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.view.CircleImageView;
import com.sylator.accompany.common.view.CustomProgressDialog;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.platform_core.activity.AssistantInfoActivity;
import com.sylator.accompany.platform_core.activity.SubscribeActivity;
import com.sylator.accompany.platform_core.presenter.PlayerPresenter;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.ScreenHelper;
import com.sylator.accompany.utils.TimeUtils;
import com.sylator.accompany.utils.ToastUtil;
import com.sylator.accompany.volley.VolleySingleton;

import java.util.List;

public class PlayerView implements LoadDataView {

    private Context context;
    private EGActivity mActivity;
    private String tag;
    private PlayerPresenter playerPresenter;
    private ImageLoader imageLoader;
    private ImageView firstFrame;
    private ImageView statusShow;
    private SurfaceHolder holder = null;
    private SurfaceView surface = null;
    private TextView countDown;
    private RelativeLayout subscribeLayout;
    private CircleImageView img;
    private TextView name;
    private Button subscribe;
    /**
     * Offset to resume from when the surface is created. surfaceCreated seeks to it only when it
     * is above 0, then resets it to 0.
     */
    private int position = 0;
    /**
     * True while the pause overlay (icon, countdown, booking panel) is visible; statusShow toggles
     * on this flag.
     */
    private boolean isStatusShow = false;
    /**
     * Set by replayShow. While true, taps on the video are ignored and the status icon restarts
     * the video instead of toggling pause.
     */
    private boolean isReplay = false;
    private volatile int totalDuration = 0;
    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so a start
     * after a stop builds a new dialog.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * Screen width in pixels, read in onCreate. It serves as both the width and the height of the
     * preview image and the video surface.
     */
    private int width = 0;
    //播放的URL
    private String url = "";
    //判断是否正在播放
    private volatile boolean isPlaying = true;
    //下载缓存的百分比, 100 until a stream reports it: a local file reports none
    private volatile int percent = 100;
    //判断是否缓冲失败
    private boolean isBufferingFailed = false;

    //暂停播放，显示暂停状态
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is sent by the polling thread in checkIfPause. Handling it here runs
            // statusPauseShow on the thread that built this view, because views must not be
            // touched from the polling thread.
            switch (msg.what) {
                case 0:
                    statusPauseShow();
                    break;
            }
        }
    };

    public PlayerView(EGActivity mActivity, String tag, PlayerPresenter playerPresenter) {
        this.context = mActivity;
        this.mActivity = mActivity;
        this.tag = tag;
        this.playerPresenter = playerPresenter;
        this.imageLoader = VolleySingleton.getInstance(mActivity).getImageLoader();
    }

    @Override
    public void onCreate() {
        width = ScreenHelper.getScreenWidth(mActivity);
        View exit = mActivity.findViewById(R.id.player_layout);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successBack();
            }
        });

        //播放即将隐藏的第一帧图片
        countDown = (TextView) mActivity.findViewById(R.id.player_count_down);
        firstFrame = (ImageView) mActivity.findViewById(R.id.player_first_frame);
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) firstFrame.getLayoutParams();
        // A height equal to the screen width makes the preview image square, matching the video
        // surface.
        imgParams.height = width;
        firstFrame.setLayoutParams(imgParams);
        // The "prepare" extra is the preview image URL; default_video is shown while it loads and
        // if it fails.
        String prepareUrl = mActivity.getIntent().getStringExtra("prepare");
        ImageLoader.ImageListener framelistener = ImageLoader.getImageListener(firstFrame, R.drawable.default_video, R.drawable.default_video);
        imageLoader.get(prepareUrl, framelistener);

        //加载等待动画
        startProgressDialog();
        //播放视频
        statusShow = (ImageView) mActivity.findViewById(R.id.player_status);
        surface = (SurfaceView) mActivity.findViewById(R.id.player_surface);
        surface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the video toggle pause only during normal playback. After a buffering
                // failure or in replay mode they do nothing.
                if (!isBufferingFailed && !isReplay) {
                    playerPresenter.videoPlayPause();
                    statusShow();
                }
            }
        });
        statusShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isBufferingFailed) {

                    // In replay mode the icon clears the flag, hides the overlay and restarts the
                    // video; otherwise it acts like a tap on the video.
                    if (isReplay) {
                        isReplay = false;
                        statusShow.setVisibility(View.INVISIBLE);
                        subscribeLayout.setVisibility(View.INVISIBLE);
                        playerPresenter.videoReplay();
                    } else {
                        playerPresenter.videoPlayPause();
                        statusShow();
                    }
                }
            }
        });
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surface.getLayoutParams();
        params.height = width;
        surface.setLayoutParams(params);
        surface.setFocusable(true);
        surface.setFocusableInTouchMode(true);

        holder = surface.getHolder();
        // Sizes the buffer to width by width pixels so it matches the square view.
        holder.setFixedSize(width, width);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        url = mActivity.getIntent().getStringExtra("url");
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                EGLoger.i(tag, "surfaceChanged---");
            }

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                EGLoger.i(tag, "surfaceCreated---");

                // Playback starts only once the surface exists, because the player needs a ready
                // holder. With a saved offset of 5000 it plays, seeks to 5000, then clears the
                // offset.
                if (position > 0) {
                    playerPresenter.videoPlay(url, holder);
                    playerPresenter.videoSeekTo(position);
                    position = 0;
                } else {
                    playerPresenter.videoPlay(url, holder);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                EGLoger.i(tag, "surfaceDestroyed---");
                // Losing the surface ends the screen: cancelBack stops the video, ends the polling
                // loop and finishes with RESULT_CANCELED.
                cancelBack();
            }
        });

        //播放前显示指定人员，播放后显示点播按键
        subscribeLayout = (RelativeLayout) mActivity.findViewById(R.id.player_info_layout);
        img = (CircleImageView) mActivity.findViewById(R.id.player_head);
        name = (TextView) mActivity.findViewById(R.id.player_name);
        subscribe = (Button) mActivity.findViewById(R.id.player_subscribe);
        Intent intent = mActivity.getIntent();
        String imageUrl = intent.getStringExtra("imgUrl");
        ImageLoader.ImageListener imagelistener = ImageLoader.getImageListener(img, R.drawable.default_head, R.drawable.default_head);
        imageLoader.get(imageUrl, imagelistener);
        name.setText(intent.getStringExtra("name"));
        // Becomes -1 when the intent has no "id" extra. It is passed unchanged to both the booking
        // screen and the detail screen.
        final int server_id = intent.getIntExtra("id", -1);
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the global is_svr flag is set, booking is refused with a toast instead of
                // opening SubscribeActivity.
                if (EGApplication.is_svr) {
                    showMessage(0, mActivity.getString(R.string.txt_svr_subscribe_not_allowed));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("server_id", server_id);
                    mActivity.showActivity(mActivity, SubscribeActivity.class, bundle);
                }
            }
        });
        //点击不作任何事件
        subscribeLayout.setOnClickListener(new View.OnClickListener() {
            // An empty listener still makes the panel clickable, so taps on it are consumed and do
            // not reach player_layout's exit handler.
            @Override
            public void onClick(View view) {

            }
        });
        //跳转到详情
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("server_id", server_id);
                mActivity.showActivity(mActivity, AssistantInfoActivity.class, bundle);
            }
        });
    }


    @Override
    public void reset() {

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

    /**
     * msgCode is ignored; only this overload shows a toast.
     */
    public void showMessage(int msgCode, String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Hides the preview image and starts the buffer-watch thread. Each call starts one more
     * thread.
     */
    public void prepareHide() {
        firstFrame.setVisibility(View.INVISIBLE);
        checkIfPause();
    }

    /**
     * Knowing the duration means the video is ready, so the loading dialog opened in onCreate is
     * dismissed here.
     */
    public void setTotalDuration(int duration) {
        totalDuration = duration;
        stopProgressDialog();
    }


    /**
     * Stores the buffered percentage that the polling thread reads. The parameter shadows the
     * field, hence the this.
     */
    public void bufferingShow(int percent) {
        this.percent = percent;
    }

    /**
     * Enters replay mode: the status icon switches to the replay image and the booking panel
     * reappears until the icon is tapped.
     */
    public void replayShow() {
        isReplay = true;
        statusShow.setVisibility(View.VISIBLE);
        statusShow.setImageResource(R.drawable.icon_replay);
        subscribeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the overlay. If it is visible, the icon, countdown and panel are hidden; if it is
     * hidden, the pause overlay is shown with a fresh countdown.
     */
    public void statusShow() {
        if (isStatusShow) {
            isStatusShow = false;
            statusShow.setVisibility(View.INVISIBLE);
            countDown.setVisibility(View.INVISIBLE);
            subscribeLayout.setVisibility(View.INVISIBLE);
        } else {
            statusPauseShow();
        }
    }

    public void statusPauseShow() {
        isStatusShow = true;
        statusShow.setVisibility(View.VISIBLE);
        statusShow.setImageResource(R.drawable.icon_pause);
        countDown.setVisibility(View.VISIBLE);
        subscribeLayout.setVisibility(View.VISIBLE);
        // Remaining time is the total minus the current position. With a total of 90000 and a
        // position of 30000, the text is formatted 60000, then "/", then formatted 90000.
        int remain = totalDuration - playerPresenter.getVideoPosition();
        countDown.setText(TimeUtils.getStandardTimeFormat(remain) + "/" + TimeUtils.getStandardTimeFormat(totalDuration));
    }

    @Override
    public void addItemList(List list) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Stops the video and clears both flags. Because isStatusShow is now false, statusShow takes
     * its show branch and displays the pause overlay.
     */
    public void statusClear() {
        playerPresenter.videoStop();
        isReplay = false;
        isStatusShow = false;
        statusShow();
    }

    public void successBack() {
        // Clearing isPlaying first lets the polling thread leave its loop at its next check.
        isPlaying = false;
        playerPresenter.videoStop();
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    public void cancelBack() {
        isPlaying = false;
        playerPresenter.videoStop();
        mActivity.setResult(Activity.RESULT_CANCELED);
        mActivity.finish();
    }

    public void startProgressDialog() {
        // The dialog and its key listener are built only once per start-stop cycle.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // The back key dismisses the dialog and finishes the activity. Returning true
                    // for every key consumes all key presses while the dialog is showing.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        stopProgressDialog();
                        mActivity.finish();
                    }
                    return true;
                }
            });
        }

        progressDialog.show();
    }

    /**
     * 停止进度条
     */
    public void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    //检测是否要暂停播放
    public void checkIfPause() {
        new Thread() {
            @Override
            public void run() {
                // Checks once per second until successBack or cancelBack clears isPlaying. An
                // interrupt only cuts one sleep short.
                while (isPlaying) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int currPosition = playerPresenter.getVideoPosition();
                    //已缓冲位置与当前播放位置之差
                    int distance = percent * totalDuration / 100 - currPosition;


                    // A percent below 100 is required, so a fully buffered video is never paused
                    // here. videoPause runs on this thread, and the overlay update goes through
                    // the handler. While the gap stays small, both repeat every second.
                    if (percent < 100 && distance < Constants.PLAYER_BUFFERING_DISTANCE) {
                        playerPresenter.videoPause();
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }.start();
    }

    //得到是否出现缓冲错误
    public boolean isBufferingFailed() {
        return isBufferingFailed;
    }

    //设置是否为缓冲出错
    public void setBufferingFailed(boolean isBufferingFailed) {
        this.isBufferingFailed = isBufferingFailed;
    }
}
