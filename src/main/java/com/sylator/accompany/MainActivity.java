/*
 * Hosts the main screen and passes nearly all work to a MainPresenter created in _init, which
 * onCreate runs first so that every lifecycle method, handler and the receiver can use it.
 * onCreate then runs the version check and, if LaunchActivity kept a notification, lets
 * LaunchPresenter open the matching screen. The presenter's map gets resume, pause and destroy
 * calls. onDestroy also broadcasts APP_CLOSE to pair the APP_START sent at creation, unregisters
 * the receiver and stops the location updates begun on the splash screen. Child-screen results,
 * EventBus messages and broadcasts all end in presenter calls.
 */
package com.sylator.accompany;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.BroadcastType;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.library.Version;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_core.presenter.MainPresenter;
import com.sylator.accompany.platform_general.activity.LoginGuideActivity;
import com.sylator.accompany.platform_general.activity.UserInfoActivity;
import com.sylator.accompany.platform_msg.presenter.LaunchPresenter;
import com.sylator.accompany.utils.BroadcastHelper;
import com.sylator.accompany.utils.LocationHelper;

public class MainActivity extends EGActivity{
    private static String TAG = "MainActivity";
    private ReceiveBroadCast broadcast = null;
    private MainPresenter mainPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        _init();
        //检测更新
        Version.checkAndUpdateVersion(mActivity);
        /**
         * 处理跳转到相应的界面
         */
        if (LaunchPresenter.isLaunched()) {
            LaunchPresenter.launchTo(this);
            // When LaunchPresenter.type is 6 the map is also shown, and type is reset to -1 so a
            // later creation of this activity does not repeat it.
            if (LaunchPresenter.type == 6) {
                mainPresenter.setMapShow();
                LaunchPresenter.type = -1;
            }
        }
    }

    @Override
    protected void onResume() {
        mainPresenter.resumeMap();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mainPresenter.pauseMap();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mainPresenter.destroyMap();
        BroadcastHelper.sendBroadcast(this, BroadcastType.APP_CLOSE);
        unregisterBroadcast();
        //停止定位
        LocationHelper.stopGetLocation();
        System.gc();
        super.onDestroy();
    }
    /**
     * Takes a View so it can serve as a layout click handler; request code 1 makes
     * onActivityResult refresh the remaining balance when UserInfoActivity returns.
     */
    public void userInfo(View view) {
        showActivity(this, UserInfoActivity.class, 1);
    }

    private void _init() {
        mainPresenter = new MainPresenter(this, TAG);
        //创建视图
        mainPresenter.createView();
        //获取数据
        mainPresenter.getData("");
        //发送广播
        BroadcastHelper.sendBroadcast(this, BroadcastType.APP_START);
        //注册广播
        registerBroadcast();
    }

    @Override
    public void onEventMainThread(EventBusFlag eventBusFlag) {
        // Only these four exact message strings are acted on; any other message is ignored.
        String content = eventBusFlag.getMessage();
        if (content.equals("logoutSuccess")) {
            showAndFinishActivity(this, LoginGuideActivity.class);
        } else if (content.equals("editInfoSuccess")) {// 编辑信息
            mainPresenter.refreshUI();
        } else if (content.equals("orderPaySuccess")) {// 更新余额
            mainPresenter.getRemaining();
        } else if (content.equals("closeMenu")) {
            mainPresenter.closeMenu();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 refreshes the balance whatever the result code, even on cancel; every other code
        // is handled only on RESULT_OK.
        if (requestCode == 1) {
            mainPresenter.refreshRemaining();
        } else {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 0:// 选择城市返回
                        // Missing extras fall back to area 0, index 0 and the coordinates stored
                        // from the launch response.
                        if (data != null) {
                            int areaId = data.getIntExtra("areaId", 0);
                            int areaIndex = data.getIntExtra("areaIndex", 0);
                            double lat = data.getDoubleExtra("lat", Constants.lat);
                            double lng = data.getDoubleExtra("lng", Constants.lng);
                            mainPresenter.setAreaId(areaId);
                            mainPresenter.setCenter(lat, lng);
                            mainPresenter.setAreaIndex(areaIndex);
                            mainPresenter.setReload(true);
                            mainPresenter.getData();
                        }
                        break;
                }
            }
        }
    }

    // 注册广播
    private void registerBroadcast() {
        // The null check keeps a repeated call from registering the receiver twice;
        // unregisterBroadcast sets the field back to null so it can register again.
        if (broadcast == null) {
            broadcast = new ReceiveBroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BroadcastType.UPDATE_NUM);
            // Both actions share one receiver, so onReceive has to tell them apart by action.
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // update_num is an app action: from API 33 (targetSdk 34) the receiver must say it is not exported.
            if (Build.VERSION.SDK_INT >= 33)
                registerReceiver(broadcast, filter, Context.RECEIVER_NOT_EXPORTED);
            else
                registerReceiver(broadcast, filter);
        }
    }

    // 注销广播
    private void unregisterBroadcast() {
        if (broadcast != null) {
            unregisterReceiver(broadcast);
            broadcast = null;
        }
    }

    // 接收网络变化及消息数目刷新广播
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This runs for both actions: whenever mobile or Wi-Fi reports connected, data is
            // reloaded, so an update_num broadcast while online triggers reloadData as well as
            // refreshNumShow.
            ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // mobile 3G Data Network
            NetworkInfo gprs = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // wifi
            NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((gprs != null && gprs.isConnected()) || (wifi != null && wifi.isConnected())) {
                mainPresenter.reloadData();
            }
            if (intent.getAction().equals(BroadcastType.UPDATE_NUM)) {
                mainPresenter.refreshNumShow();
            }
        }
    }
}
