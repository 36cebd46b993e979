/*
 * Shows the mobile-number edit screen: onCreate sets the layout, and _init sets the titlebar and
 * creates EditMobilePresenter and its view. onDestroy asks the presenter to clear once the
 * activity is torn down.
 */
package com.sylator.accompany.platform_general.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_general.presenter.EditMobilePresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class EditMobileActivity extends EGActivity {
	private static String TAG = "EditMobileActivity";
	private EditMobilePresenter editMobilePresenter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_mobile);
		_init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy; the presenter is created in onCreate, so it is set by the
		// time this is reached.
		editMobilePresenter.clear();
	}

	private void _init() {
		TitlebarHelper.TitleBarInit(this, getString(R.string.txt_edit_mobile));
		editMobilePresenter = new EditMobilePresenter(this, TAG);
		editMobilePresenter.createView();
	}
}
