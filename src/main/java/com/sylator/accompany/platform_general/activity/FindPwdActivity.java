/*
 * Shows the password recovery screen: onCreate sets the layout, and _init sets the titlebar,
 * creates FindPwdPresenter and builds its view.
 */
package com.sylator.accompany.platform_general.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_general.presenter.FindPwdPresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class FindPwdActivity extends EGActivity {
	private static String TAG = "FindPwdActivity";
	private FindPwdPresenter findpwdPresenter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		_init();
	}

	private void _init() {
		TitlebarHelper.TitleBarInit(this, getString(R.string.txt_find_pwd));
		findpwdPresenter = new FindPwdPresenter(this, TAG);
		findpwdPresenter.createView();
	}

}
