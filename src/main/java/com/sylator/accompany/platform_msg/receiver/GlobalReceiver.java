/*
 * Keeps the message subscription and the background notify service in step with app and login
 * state, driven by app-wide action broadcasts. onReceive stores the context, and _broadcastManage
 * dispatches on the action. Start or login subscribes, and close broadcasts check_offline. A
 * subscription success refreshes the unread count and then either brings a running service online
 * or starts it. Logout stops the service. Every helper reads the context field, so they only work
 * after onReceive has set it.
 */
package com.sylator.accompany.platform_msg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylator.accompany.common.URLs;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.platform_msg.presenter.BgMsgPresenter;
import com.sylator.accompany.platform_msg.service.EGNotifyService;
import com.sylator.accompany.platform_msg.service.EGServiceStatus;
import com.sylator.accompany.utils.BroadcastHelper;
import com.sylator.accompany.utils.EGEncrypt;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.LoginStatus;

public class GlobalReceiver extends BroadcastReceiver {

	private final String TAG = GlobalReceiver.class.getSimpleName();
	
	private Context context = null;
	
	private String params = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		_broadcastManage(intent);
	}
	
	private void _broadcastManage(Intent data) {
		String flag = data.getAction();
		EGLoger.i(TAG, "flag = " + flag);
		
		if (flag.equals("app_start") || flag.equals("user_login")) {
			subscribe();
		}else if(flag.equals("app_close")){
			sendBroadcast("check_offline");
		}else if(flag.equals("subcribe_success")){//订阅成功 
			
			//开始刷新未读数目
			sendBroadcast("update_num");//刷新消息数目
			
			if(EGServiceStatus.isEGNotifyRunning(context)){//service已经启动，但是可能还没变为online
				EGLoger.i(TAG, "service running, change to online ");
				sendBroadcast("check_online");
			}else{//service不在运行，启动service
				EGLoger.i(TAG, "service not running, start ");
				startNotifyService();	
			}
		}else if(flag.equals("user_logout")){
			stopEGNotifyService();
		}
	}
	
	private void subscribe(){
		// Stays -1 when nobody is logged in or no login info is stored, and -1 is then sent as the
		// user_id.
		int id = -1;
		if (LoginStatus.isLogin(context)) {
			MineInfo info = LoginStatus.getLoginInfo(context);
			if(info != null){
				id = info.getUser_id();
			}
		}
		
		String key = "ENCRYPT_KEY_PLACEHOLDER";
		
		// For user 42 the MD5 input is the key followed by "422", and the query ends with an empty
		// device_token value.
		params = "?encrypt_code=" + EGEncrypt.MD5(key + id + "2") + 
				"&user_id=" + id + "&platform=2&device_token=";
		
		BgMsgPresenter presenter = new BgMsgPresenter(context, TAG);
		
		presenter.subscribe(URLs.SUBSCRIBE_MSG + params);
	}
	
	private void startNotifyService(){
		// Only a logged-in user gets the service; type 0 is the extra EGNotifyService treats as
		// the start of its heartbeat.
		if (!LoginStatus.isLogin(context)) return;
		Intent intent = new Intent(context, EGNotifyService.class);
		intent.putExtra("type", 0);
		context.startService(intent);
	}
	
	private void stopEGNotifyService(){
		Intent intent = new Intent(context, EGNotifyService.class);
		context.stopService(intent);
	}
	
	private void sendBroadcast(String flag){
		BroadcastHelper.sendBroadcast(context, flag);
	}
	
}
