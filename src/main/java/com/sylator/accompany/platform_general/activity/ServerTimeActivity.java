/*
 * Shows the server time setting screen with a confirm action. ServerTimePresenter loads from
 * GET_SERVER_TIME and then builds the view.
 */
package com.sylator.accompany.platform_general.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.platform_general.presenter.ServerTimePresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class ServerTimeActivity extends EGActivity {

	private ServerTimePresenter serverTimePresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_time);

		TitlebarHelper.TitleBarInit(this, getString(R.string.txt_server_time_set), 1,
				new int[]{R.string.txt_sure});

		serverTimePresenter = new ServerTimePresenter(this);
		serverTimePresenter.getData(URLs.GET_SERVER_TIME);
		serverTimePresenter.createView();
	}

	/**
	 * Back is handed entirely to the presenter. super.onBackPressed is not called, so the activity
	 * closes only if the presenter finishes it.
	 */
	@Override
	public void onBackPressed() {
		serverTimePresenter.backPressed();
	}

}
