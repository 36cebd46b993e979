/*
 * Shows the password change screen: onCreate sets the layout, and _init sets the titlebar, creates
 * EditPwdPresenter and builds its view.
 */
package com.sylator.accompany.platform_general.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_general.presenter.EditPwdPresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class EditPwdActivity extends EGActivity {
	private static String TAG = "EditPwdActivity";
	private EditPwdPresenter editPwdPresenter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pwd);
		_init();
	}

	private void _init() {
		TitlebarHelper.TitleBarInit(this, getString(R.string.txt_edit_pwd));
		editPwdPresenter = new EditPwdPresenter(this, TAG);
		editPwdPresenter.createView();
	}
}
