/*
 * Shows the login screen with a register text button in the titlebar, handing the form to
 * LoginPresenter. A register-success event aimed at this instance closes it with RESULT_OK.
 */
package com.sylator.accompany.platform_general.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_general.presenter.LoginPresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class LoginActivity extends EGActivity {
	private static String TAG = "LoginActivity";
	private LoginPresenter loginPresenter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		_init();
	}

	private void _init() {
		// Mode 1 with one string resource, the same form EditNameActivity uses for its save text.
		TitlebarHelper.TitleBarInit(this, getString(R.string.txt_login), 1,
				new int[] { R.string.txt_register });
		loginPresenter = new LoginPresenter(this, TAG);
		loginPresenter.createView();
	}

	@Override
	public void onEventMainThread(EventBusFlag eventBusFlag) {
		// Only an event meant for this instance with message "registerSuccess" closes login, and
		// it returns RESULT_OK to the caller.
		if (eventBusFlag.isReallyEventFor(this)
				&& "registerSuccess".equals(eventBusFlag.getMessage())) {
			setResult(RESULT_OK);
			finish();
		}
	}

}
