/*
 * Fills a detail screen for one assistant and runs its intro video. setAssistantInfo stores the
 * record, and refreshUI then binds images, text and area tags, and hands the video URL and the
 * surface holder to the presenter. The title-bar buttons toggle the favourite state or start a
 * two-step report dialog. The subscribe button opens SubscribeActivity; both it and favouriting
 * are refused with a toast while EGApplication.is_svr is set. Playback follows three flags,
 * isPrepared, isReplay and isStatusShow, shared by the surface and status-icon click handlers,
 * replayShow and statusClear. The first tap prepares the video under a progress dialog, later taps
 * toggle play and pause, and destroying the surface stops and resets everything.
 */
package com.sylator.accompany.platform_core.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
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
import com.sylator.accompany.common.view.FlowLayout;
import com.sylator.accompany.common.view.LoadDataView;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_core.activity.SubscribeActivity;
import com.sylator.accompany.platform_core.mode.AssistantInfo;
import com.sylator.accompany.platform_core.mode.ServerAreaItem;
import com.sylator.accompany.platform_core.presenter.AssistantInfoPresenter;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.utils.DialogHelper;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.LargePhotoHelper;
import com.sylator.accompany.utils.ScreenHelper;
import com.sylator.accompany.utils.StringUtils;
import com.sylator.accompany.utils.ToastUtil;
import com.sylator.accompany.volley.VolleySingleton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 陪伴者详情View
 */
public class AssistantInfoView implements LoadDataView {

    private EGActivity mActivity;
    private String tag = "";
    private Context context;
    private AssistantInfoPresenter infoPresenter;

    private ImageLoader imageLoader;
    private AssistantInfo assistantInfo;
    private Button subscribe;
    private ImageView favor;//收藏按钮
    /**
     * Favour operation chosen by the last favourite click and read by refreshFavor to decide which
     * way to flip the stored state. If is_collect is neither 0 nor 1, the previous value is sent
     * again.
     */
    private int op_type = 0;
    /**
     * Screen width in pixels, used as the height of both the first-frame image and the surface, so
     * the video area is square.
     */
    private int width = 0;//屏幕宽度
    private int position = 0;

    /**
     * isStatusShow means the status icon is currently showing as pause. isReplay is set by
     * replayShow once playback has ended. isPrepared is set on the first play request and cleared
     * by statusClear.
     */
    private boolean isStatusShow = true;
    private boolean isReplay = false;
    private boolean isPrepared = false;

    private String url = "";

    private List<String> imgStrs = new ArrayList<>();

    //视频
    private ImageView firstFrame;//第一帧
    private ImageView statusShow;//状态显示
    private SurfaceHolder holder = null;
    private SurfaceView surface = null;
    private CustomProgressDialog progressDialog = null;

    public AssistantInfoView(EGActivity mActivity, String tag, AssistantInfoPresenter infoPresenter) {
        this.context = mActivity;
        this.mActivity = mActivity;
        this.tag = tag;
        this.infoPresenter = infoPresenter;
        // The image loader is obtained through the application context, not the activity.
        this.imageLoader = VolleySingleton.getInstance(mActivity.getApplicationContext()).getImageLoader();

    }

    @Override
    public void onCreate() {
        width = ScreenHelper.getScreenWidth(mActivity);
        favor = (ImageView) mActivity.findViewById(R.id.titlebar_action_img);
        favor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before setAssistantInfo has supplied a record are ignored.
                if (assistantInfo != null) {
                    if (EGApplication.is_svr) {
                        showMessage(0, mActivity.getString(R.string.txt_svr_favor_not_allowed));
                    } else {
                        //根据当前收藏状态确定操作类型
                        if (assistantInfo.getIs_collect() == 0) {
                            // An uncollected item (is_collect 0) sends FAVOR; refreshFavor later
                            // stores 1 and swaps the icon. A collected item sends CANCEL and ends
                            // at 0.
                            op_type = Constants.FAVOR_OPER.FAVOR;

                        } else if (assistantInfo.getIs_collect() == 1) {
                            op_type = Constants.FAVOR_OPER.CANCEL;
                        }
                        infoPresenter.getFavorData(op_type);
                    }
                }
            }
        });
        View more = mActivity.findViewById(R.id.titlebar_action_second);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReportDialog();
            }
        });
        subscribe = (Button) mActivity.findViewById(R.id.assistantinfo_subscribe);
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (assistantInfo != null) {
                    if (EGApplication.is_svr) {
                        showMessage(0, mActivity.getString(R.string.txt_svr_subscribe_not_allowed));
                    } else {
                        Bundle extras = new Bundle();
                        // SubscribeActivity receives only the assistant's server_id.
                        extras.putInt("server_id", assistantInfo.getServer_id());
                        mActivity.showActivity(mActivity, SubscribeActivity.class, extras);
                    }
                }
            }
        });

        //视频
        firstFrame = (ImageView) mActivity.findViewById(R.id.assistantinfo_first_frame);
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) firstFrame.getLayoutParams();
        // Height equals screen width, e.g. a 1080px wide screen gives a 1080px tall thumbnail,
        // matching the surface below.
        imgParams.height = width;
        firstFrame.setLayoutParams(imgParams);

        statusShow = (ImageView) mActivity.findViewById(R.id.assistantinfo_status);
        surface = (SurfaceView) mActivity.findViewById(R.id.assistantinfo_surface);
        surface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isPrepared is set before videoPrepare is called, so a second tap during
                // preparation toggles play/pause instead of preparing again. In the replay state
                // surface taps do nothing; only the status icon restarts playback.
                if (!isPrepared) {
                    startProgressDialog();
                    isPrepared = true;
                    infoPresenter.videoPrepare();
                    statusShow();
                } else {
                    if (!isReplay) {
                        infoPresenter.videoPlayPause();
                        statusShow();
                    }
                }
            }
        });

        statusShow.setVisibility(View.VISIBLE);
        statusShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the surface, this icon handles the replay state: it clears isReplay,
                // hides itself and asks for a replay. Otherwise it behaves like a surface tap.
                if (isReplay) {
                    isReplay = false;
                    statusShow.setVisibility(View.INVISIBLE);
                    infoPresenter.videoReplay();
                } else {
                    if (!isPrepared) {
                        startProgressDialog();
                        isPrepared = true;
                        infoPresenter.videoPrepare();
                    } else {
                        infoPresenter.videoPlayPause();
                    }
                    statusShow();
                }
            }
        });

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surface.getLayoutParams();
        params.height = width;
        surface.setLayoutParams(params);
        surface.setFocusable(true);
        surface.setFocusableInTouchMode(true);
        // The surface is placed in the media-overlay Z order with a translucent format and
        // transparent background.
        surface.setZOrderMediaOverlay(true);
        surface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        surface.setBackgroundColor(Color.TRANSPARENT);
        holder = surface.getHolder();
        // The buffer size is fixed to width×width, matching the square layout set above.
        holder.setFixedSize(width, width);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                EGLoger.i(tag, "surfaceChanged---");
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                EGLoger.i(tag, "surfaceCreated---");
                // Any saved playback position is reset to 0 when a new surface is created.
                if (position > 0) {
                    position = 0;
                }

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                EGLoger.i(tag, "surfaceDestroyed---");
                // Losing the surface stops the video and clears the flags through statusClear, so
                // the next tap prepares from scratch.
                statusClear();
            }
        });

    }

    /**
     * Does nothing until setAssistantInfo has supplied a record, and it needs onCreate to have run
     * first, because it uses the views and holder found there. The favourite icon is only changed
     * for is_collect 1, and the sex icon only for MALE; other values keep the layout's defaults.
     */
    public void refreshUI() {
        if (assistantInfo != null) {
            if (assistantInfo.getIs_collect() == 1) {
                favor.setImageResource(R.drawable.icon_favor);
            }

            //视频
            String prepareUrl = assistantInfo.getServer_video_thum();
            // default_video is used both while the thumbnail loads and if it fails.
            ImageLoader.ImageListener thumblistener = ImageLoader.getImageListener(firstFrame, R.drawable.default_video, R.drawable.default_video);
            imageLoader.get(prepareUrl, thumblistener);

            CircleImageView img = (CircleImageView) mActivity.findViewById(R.id.assistantinfo_head);
            final String imageUrl = assistantInfo.getServer_avatar();

            ImageLoader.ImageListener imagelistener = ImageLoader.getImageListener(img, R.drawable.default_head, R.drawable.default_head);
            imageLoader.get(imageUrl, imagelistener);
            // The avatar click clears this list and adds only the avatar URL, so the
            // enlarged-photo popup always gets a one-element list.
            imgStrs = new ArrayList<>();
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击查看原图
                    final LargePhotoHelper helper = new LargePhotoHelper(mActivity, imageLoader);
                    final PopupWindow imgPup = helper.makePopupwindow(mActivity);
                    imgPup.showAtLocation(view, Gravity.CENTER, 0, 0);
                    imgStrs.clear();
                    imgStrs.add(imageUrl);
                    if(imgStrs != null)
                    helper.showImgView(imgStrs,imgPup);
                }
            });

            LinearLayout sexBg = (LinearLayout) mActivity.findViewById(R.id.assistantinfo_sex_layout);
            ImageView sex = (ImageView) mActivity.findViewById(R.id.assistantinfo_sex);

            TextView age = (TextView) mActivity.findViewById(R.id.assistantinfo_age);
            // Appending "" turns the age value into a String for setText.
            age.setText(assistantInfo.getAge() + "");
            if (assistantInfo.getServer_sex() == Constants.SEX_TYPE.MALE) {
                sex.setImageResource(R.drawable.icon_male);
                sexBg.setBackgroundResource(R.drawable.bg_btn_blue_corner);
            }

            TextView name = (TextView) mActivity.findViewById(R.id.assistantinfo_name);
            name.setText(StringUtils.getEllipsizeString(assistantInfo.getServer_name()));

            RatingBar star = (RatingBar) mActivity.findViewById(R.id.assistantinfo_ratingstar);
            star.setRating(assistantInfo.getServer_score());

            FlowLayout area = (FlowLayout) mActivity.findViewById(R.id.assistantinfo_area);
            List<ServerAreaItem> areaList = assistantInfo.getServer_area();
            int padding = ScreenHelper.dpToPx(mActivity, 2);
            int height = ScreenHelper.dpToPx(mActivity, 25);
            // Each served area becomes its own single-line, ellipsized tag, 25dp high with 2dp
            // side padding, appended to the flow layout in list order.
            if (!areaList.isEmpty()) {
                int len = areaList.size();
                for (int i = 0; i < len; i++) {
                    ServerAreaItem item = areaList.get(i);
                    TextView view = new TextView(mActivity);
                    view.setText(item.getArea_name());
                    view.setBackgroundResource(R.drawable.bg_corner_yellowedge);
                    view.setPadding(padding, 0, padding, 0);
                    view.setSingleLine(true);
                    view.setHeight(height);
                    view.setEllipsize(TextUtils.TruncateAt.END);
                    view.setGravity(Gravity.CENTER);
                    area.addView(view);
                }
            }

            TextView type = (TextView) mActivity.findViewById(R.id.assistantinfo_type);
            type.setText(assistantInfo.getServer_type());

            TextView high = (TextView) mActivity.findViewById(R.id.assistantinfo_high);
            high.setText(assistantInfo.getHeight());

            TextView coll = (TextView) mActivity.findViewById(R.id.assistantinfo_constellation);
            coll.setText(assistantInfo.getColl());

            TextView skill = (TextView) mActivity.findViewById(R.id.assistantinfo_skills);
            skill.setText(StringUtils.getEllipsizeAddr(assistantInfo.getSkill()));

            TextView content = (TextView) mActivity.findViewById(R.id.assistantinfo_content);
            content.setText(assistantInfo.getServer_desc());

            TextView price = (TextView) mActivity.findViewById(R.id.assistantinfo_price);
            price.setText(assistantInfo.getServer_price());

            TextView priceExtra = (TextView) mActivity.findViewById(R.id.assistantinfo_price_extra);
            priceExtra.setText(assistantInfo.getServer_extra());

            //视频
            url = assistantInfo.getServer_video();
            // The presenter gets the video URL together with the holder created in onCreate.
            infoPresenter.videoInit(url, holder);
        }
    }

    /**
     * Runs after a favourite request and flips is_collect according to op_type; only FAVOR also
     * calls saveFavorNum. It reads assistantInfo without a null check, which holds because the
     * click handler only sends requests when a record exists. When the screen was opened with
     * preActivity "favorList", an EventBusFlag "favorOptSucess" is posted on the default EventBus
     * for either direction.
     */
    public void refreshFavor() {
        if (op_type == Constants.FAVOR_OPER.FAVOR) {
            infoPresenter.saveFavorNum();
            assistantInfo.setIs_collect(1);//收藏
            favor.setImageResource(R.drawable.icon_favor);
        } else if (op_type == Constants.FAVOR_OPER.CANCEL) {
            assistantInfo.setIs_collect(0);//取消收藏
            favor.setImageResource(R.drawable.icon_tofavor);
        }
        String preActivity = mActivity.getIntent().getStringExtra("preActivity");
        if(!TextUtils.isEmpty(preActivity) && preActivity.equals("favorList")){
            EventBusFlag mEventBusFlag = new EventBusFlag("favorOptSucess");
            EventBus.getDefault().post(mEventBusFlag);
        }

    }

    public void prepareShow() {
        firstFrame.setVisibility(View.VISIBLE);
    }

    public void prepareHide() {
        firstFrame.setVisibility(View.INVISIBLE);
    }

    /**
     * After this, surface taps are ignored until the status icon is tapped to replay.
     */
    public void replayShow() {
        statusShow.setImageResource(R.drawable.icon_replay);
        isReplay = true;
        statusShow.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the icon. If it was showing as pause, it is hidden; otherwise it becomes a visible
     * pause icon and isStatusShow turns true.
     */
    public void statusShow() {
        if (isStatusShow) {
            isStatusShow = false;
            statusShow.setVisibility(View.INVISIBLE);
        } else {
            statusPauseShow();
        }
    }

    public void statusPauseShow() {
        isStatusShow = true;
        statusShow.setImageResource(R.drawable.icon_pause);
        statusShow.setVisibility(View.VISIBLE);
    }

    /**
     * Sets isStatusShow to false before calling statusShow, which therefore takes its else branch
     * and makes the icon visible. The image is then replaced by the play icon, leaving a visible
     * play icon over the first frame with all flags reset.
     */
    public void statusClear() {
        infoPresenter.videoStop();
        isReplay = false;
        isPrepared = false;
        isStatusShow = false;
        prepareShow();
        statusShow();
        statusShow.setImageResource(R.drawable.icon_play);
    }

    public AssistantInfo getAssistantInfo() {
        return assistantInfo;
    }

    public void setAssistantInfo(AssistantInfo assistantInfo) {
        this.assistantInfo = assistantInfo;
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
     * Shows the message as a short toast whatever msgCode is.
     */
    public void showMessage(int msgCode, String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    public void showEmptyPage() {

    }

    @Override
    public void addItemList(final List itemList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Playback is stopped before either result is set and the activity finished.
     */
    public void successBack() {
        infoPresenter.videoStop();
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    public void cancelBack() {
        EGLoger.i(tag, "cancelBack---");
        infoPresenter.videoStop();
        mActivity.setResult(Activity.RESULT_CANCELED);
        mActivity.finish();
    }

    /**
     * The dialog is created lazily and reused while it exists. It cannot be closed by touching
     * outside. Its key listener consumes every key; back dismisses it and also finishes the
     * activity.
     */
    public void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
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
     * Clearing the reference makes the next startProgressDialog build a fresh dialog with its key
     * listener.
     */
    public void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Reporting takes two steps: a confirm dialog, then a choice from the report_content string
     * array.
     */
    public void showReportDialog() {
        DialogHelper.createReport(mActivity, new DialogHelper.OnResponseListener() {
            @Override
            public void onSure() {
                showReportSelectionDialog();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public void showReportSelectionDialog() {
        final String[] selections = mActivity.getResources().getStringArray(R.array.report_content);
        DialogHelper.createSelection(mActivity, selections, new DialogHelper.OnSelectionListener() {
            @Override
            public void onSure(int index) {
                // The presenter receives the chosen position in report_content, not its text.
                infoPresenter.report(index);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Opens the login screen on top of this one without finishing it.
     */
    public void toLogin() {
        mActivity.showActivity(mActivity, LoginActivity.class);
    }


}
