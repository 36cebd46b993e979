/*
 * Registration screen: sets the register layout, puts the register title on the title bar and
 * hands the rest to a RegisterPresenter, whose createView builds the view.
 */
package com.sylator.accompany.platform_general.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_general.presenter.RegisterPresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class RegisterActivity extends EGActivity {
	private static String TAG = "RegisterActivity";
	private RegisterPresenter registerPresenter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		_init();
	}

	private void _init() {
		TitlebarHelper.TitleBarInit(this, getString(R.string.txt_register_title));
		registerPresenter = new RegisterPresenter(this, TAG);
		registerPresenter.createView();
	}

}
