/*
 * Shows the screen for adding a blacklist entry: onCreate sets the layout, and _init sets the
 * titlebar and creates the AddBlackPresenter, which then builds the view and also decides what the
 * back key does.
 */
package com.sylator.accompany.platform_general.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_general.presenter.AddBlackPresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class AddBlackActivity extends EGActivity {
	private static String TAG = "AddBlackActivity";
	private AddBlackPresenter addBlackPresenter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_svr_black_add);
		_init();
	}

	private void _init() {
		TitlebarHelper.TitleBarInit(this, getString(R.string.txt_svr_add_black));
		addBlackPresenter = new AddBlackPresenter(this, TAG);
		addBlackPresenter.createView();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the back key does not close this screen by
		// default; only whatever addBlackPresenter.backPressed does happens.
		addBlackPresenter.backPressed();
	}

}
