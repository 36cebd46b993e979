/*
 * Shows the user info screen, choosing the service-side or ordinary layout by
 * EGApplication.is_svr. A CameraPresenter is built first and passed into UserInfoPresenter. That
 * presenter creates the view, loads data, refreshes on the "editInfoSuccess" event and receives
 * every activity result.
 */
package com.sylator.accompany.platform_general.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_general.presenter.CameraPresenter;
import com.sylator.accompany.platform_general.presenter.UserInfoPresenter;

public class UserInfoActivity extends EGActivity {

	private static String TAG = UserInfoActivity.class.getSimpleName();
	private UserInfoPresenter userinfoPresenter;
	private CameraPresenter cameraPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(EGApplication.is_svr){
			setContentView(R.layout.activity_userinfo_svr);
		}else{
			setContentView(R.layout.activity_userinfo);
		}


		// Must be built before _init, since UserInfoPresenter takes it in its constructor.
		cameraPresenter = new CameraPresenter(this);
		_init();
	}

	private void _init() {
		userinfoPresenter = new UserInfoPresenter(this, TAG,cameraPresenter);
		userinfoPresenter.createView();
		userinfoPresenter.getData("");
	}

	@Override
	public void onEventMainThread(EventBusFlag eventBusFlag) {
		// Only the exact message "editInfoSuccess" triggers a refresh; any other event flag is
		// ignored.
		if(eventBusFlag.getMessage().equals("editInfoSuccess")){
			userinfoPresenter.refreshUI();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the presenter, and super.onActivityResult is not called.
		userinfoPresenter.onActivityResult(requestCode,resultCode,data);
	}

}
