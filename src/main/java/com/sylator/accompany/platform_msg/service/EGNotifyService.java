/*
 * Runs a background heartbeat that repeatedly asks the server for online status and reschedules
 * itself from the reply. A start intent with type 0 marks the app online, creates the presenter,
 * registers the receiver for check_online/check_offline and posts message 0. The handler turns
 * each message 0 into checkOnline, whose callbacks post the next delayed message 0.
 * EGApplication.isOnline is shared with the rest of the app and flipped by those broadcasts, while
 * EGServiceStatus records whether the service exists. onDestroy ends the chain by removing pending
 * messages and nulling the handler.
 */
package com.sylator.accompany.platform_msg.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.platform_msg.presenter.BgMsgPresenter;
import com.sylator.accompany.utils.EGEncrypt;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.LoginStatus;
import com.sylator.accompany.utils.NumberUtils;

public class EGNotifyService extends Service{

	private static final String TAG = "EGNotifyService";
	
	private final IBinder binder = new EGOffBinder();

	private ReceiveBroadCast broadcast = null;
	
	/**
	 * Milliseconds between checks; it starts from EGApplication.messageIntervalTime read as
	 * seconds and is replaced by each successful reply.
	 */
	private int INTERVAL = EGApplication.messageIntervalTime * 1000;

	/**
	 * Static and set only by a type-0 start; getParams_2 reads it for the login lookup.
	 */
	private static Context context = null;

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 is the only one handled; every check goes through it, so removeMessages(0)
			// in onDestroy cancels the pending one.
			switch (msg.what) {
			case 0:
				checkOnline();
			default:
				break;
			}
		}
	};
	
	private BgMsgPresenter presenter;
	
	public class EGOffBinder extends Binder {
		public EGNotifyService getService() {
			return EGNotifyService.this;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		EGLoger.i(TAG, "EGNotifyService onStartCommand");
		// A null intent is skipped, so nothing is set up or scheduled for it.
		if (intent != null) {
			int type = intent.getIntExtra("type", -1);
			EGLoger.i(TAG, "type : " + type);
			switch (type) {
			case 0:// 心跳
				EGApplication.isOnline = true;
				context = this.getBaseContext();
				presenter = new BgMsgPresenter(context,TAG);
				// registerBroadcast keeps one receiver across repeated starts, but each type-0
				// start still posts another immediate check.
				registerBroadcast();
				checkMessageNew();
				break;
			default:
				break;
			}
		}
		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public void onDestroy() {
		EGLoger.i(TAG, "EGNotifyService destroy");

		EGApplication.isOnline = false;
		EGServiceStatus.setEGNotifyRunning(false);
		
		handler.removeMessages(0);
		handler = null;
		presenter = null;
		context = null;
		
		// unregisterBroadcast skips the call when no type-0 start registered a receiver, since
		// unregistering an unknown receiver throws.
		unregisterBroadcast();
		
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onCreate() {
		EGLoger.i(TAG, "EGNotifyService create");
		EGServiceStatus.setEGNotifyRunning(true);
	}

	/**
	 * 立即开始在线检查
	 */
	public void checkMessageNew() {
		handler.sendEmptyMessage(0);
	}

	/**
	 * 请求在线状态，并按返回的分钟数安排下一次检查
	 */
	public void checkOnline() {
		// Needs a prior type-0 start, because presenter and context are only set there.
		presenter.loadOnline(URLs.GET_ONLINE + getParams_2(),new AsyncPresenter() {

			@Override
			public void onCancelled() {
				
			}

			@Override
			public void onSuccess(String result) {
				// The reply is read as minutes: "5" gives 5 * 60 * 1000 = 300000 ms before the
				// next check.
				INTERVAL = getInternal(NumberUtils.StrToInt(result));
				if (handler != null) handler.sendEmptyMessageDelayed(0, INTERVAL); // none once destroyed
			}

			@Override
			public void onError(String error) {
				// the next check after a failed one, at least a minute on; none if one is already due or once destroyed
				if (handler != null && !handler.hasMessages(0)) handler.sendEmptyMessageDelayed(0, Math.max(INTERVAL, 60 * 1000));
			}
			
		});
		
	}
	
	private int getInternal(int internal) {
		return internal * 60 * 1000;
	}

    private String getParams_2(){
    	// The user id falls back to -1 when logged out, and unlike the subscribe request the hash
    	// covers only the key and the id.
    	int id = -1;
		if (LoginStatus.isLogin(context)) {
			MineInfo info = LoginStatus.getLoginInfo(context);
			if(info != null){
				id = info.getUser_id();
			}
		}
		String params = "?encrypt_code=" + EGEncrypt.MD5("ENCRYPT_KEY_PLACEHOLDER" + id) 
				+ "&user_id=" + id;
		return params;
    }

    public class ReceiveBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			EGLoger.i(TAG, "EGNotifyService action " + action);
			if(action.equals("check_online")){
				EGApplication.isOnline = true;
			}else if(action.equals("check_offline")){
				EGApplication.isOnline = false;
			}else if(action.equals(Intent.ACTION_SCREEN_ON)){
				
			}else if(action.equals(Intent.ACTION_SCREEN_OFF)){
				
			}
		}
    	
    }
    
    private void registerBroadcast() {
		if (broadcast == null) {
			broadcast = new ReceiveBroadCast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("check_online");
			filter.addAction("check_offline");
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			// check_online/check_offline are app actions: from API 33 (targetSdk 34) the receiver must say it is not exported.
			if (Build.VERSION.SDK_INT >= 33)
				registerReceiver(broadcast, filter, Context.RECEIVER_NOT_EXPORTED);
			else
				registerReceiver(broadcast, filter);
		}
	}
    
    private void unregisterBroadcast(){
    	if(broadcast != null){
    		unregisterReceiver(broadcast);
    		broadcast = null;
    	}
    }
}
