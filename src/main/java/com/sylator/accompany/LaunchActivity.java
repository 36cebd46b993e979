/*
 * Shows a splash screen for three seconds, then opens MainActivity if LoginStatus reports a login,
 * or LoginGuideActivity if not. While it waits it starts location updates and sends one GET to the
 * launch URL. The response fills shared statics: EGApplication.messageIntervalTime,
 * EGApplication.versionInfo, Constants.lat and Constants.lng. It also hands any NotifyItem from
 * the intent extras to LaunchPresenter for MainActivity. Timer and request run independently, so
 * navigation can happen before the response arrives.
 */
package com.sylator.accompany;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.mode.VersionMode;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_general.activity.LoginGuideActivity;
import com.sylator.accompany.platform_msg.mode.NotifyItem;
import com.sylator.accompany.platform_msg.presenter.LaunchPresenter;
import com.sylator.accompany.utils.DeviceUtil;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.LocationHelper;
import com.sylator.accompany.utils.LoginStatus;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends EGActivity {
    private static final String TAG = "LaunchActivity";
    /**
     * Splash length in milliseconds, passed to the CountDownTimer built in onCreate.
     */
    private int count = 3000;
    private CountDownTimer timer;
    private EGHttp mEGHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        mEGHttp = new EGHttpImpl(mActivity, TAG);
        ImageView first_publish_img = (ImageView) findViewById(R.id.first_publish_img);
        // Only two channel values show the publish image, each with its own drawable; any other
        // channel leaves the view as the layout declared it.
        String channel = DeviceUtil.getDeviceEGChannel(mActivity);
        if ("eg_tencent".equals(channel)) {
            first_publish_img.setBackgroundResource(R.drawable.first_publish);
            first_publish_img.setVisibility(View.VISIBLE);
        } else if ("eg_huawei".equals(channel)) {
            first_publish_img.setBackgroundResource(R.drawable.first_publish_huawei);
            first_publish_img.setVisibility(View.VISIBLE);
        }
        // Location updates started here are stopped in MainActivity.onDestroy, so they stay on
        // across the splash and the main screen.
        LocationHelper.startGetLocation();
        initLaunch();

        timer = new CountDownTimer(count, 1000) {
            @Override
            public void onTick(long arg0) {
            }

            @Override
            public void onFinish() {
                _showGuide();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from firing after this activity is destroyed, which would
        // otherwise start the next screen from a dead activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initLaunch() {
        String url = URLs.LAUNCH + "?type=" + Constants.PLATFORM_TYPE.ANDROID;
        mEGHttp.setShowProgressDialog(false);
        // The error and update callbacks do nothing, so a failed request leaves every static it
        // would set at its previous value.
        mEGHttp.get(url, false, new OnRequestListener() {
            @Override
            public void onUpdateSuccess(String result) {
            }

            @Override
            public void onSuccess(String result) {
                EGLoger.i(TAG, "launcher result : " + result);
                Gson gson = new Gson();
                // The text is parsed twice: Gson reads the status into ResultMessage, then
                // org.json walks the same text for the nested fields.
                ResultMessage rm = gson.fromJson(new String(result), ResultMessage.class);
                if (rm != null) {
                    switch (rm.getS()) {
                        case Constants.OK:
                            try {
                                JSONObject resultObj = new JSONObject(result);
                                // getJSONObject throws if "d" or "config" is missing, and the
                                // catch below absorbs it, version info included; "version" is an
                                // optional lookup.
                                JSONObject dataObj = resultObj.getJSONObject("d");
                                JSONObject versionObj = dataObj.optJSONObject("version");
                                JSONObject configObj = dataObj.getJSONObject("config");
                                // optInt yields 0 when the key is absent or not numeric, so the
                                // interval becomes 0 instead of throwing.
                                int messageIntervalTime = configObj.optInt("message_interval_time");
                                EGApplication.messageIntervalTime=messageIntervalTime;//获取活聊消息间隔时间
                                //城市经纬度
                                double lat = configObj.getDouble("lat");
                                // Unlike the interval, both coordinates are required: if either is
                                // missing, getDouble throws before the assignments below, so
                                // neither Constants coordinate nor versionInfo is written.
                                double lng = configObj.getDouble("lng");
                                // These become the fallback centre that MainActivity uses when a
                                // city choice returns without coordinates.
                                Constants.lat = lat;
                                Constants.lng = lng;

                                if (versionObj != null) {
                                    EGApplication.versionInfo = gson.fromJson(versionObj.toString(), VersionMode.class);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
        /**
         * 保存启动时携带的通知数据，供进入主界面后跳转
         */
        NotifyItem data = (NotifyItem)getIntent().getSerializableExtra("data");
        // This is read right after the request is sent, not in its callback, so the notification
        // is kept even when the request fails.
        if (data != null ) {
            LaunchPresenter.isLaunched = true;
            LaunchPresenter.item = data;
        }
    }

    private void _showGuide() {
        if (LoginStatus.isLogin(getApplicationContext())){
            showAndFinishActivity(this, MainActivity.class);
        }else {
            showAndFinishActivity(this, LoginGuideActivity.class);
        }

    }
}
