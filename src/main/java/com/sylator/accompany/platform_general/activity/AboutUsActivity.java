/*
 * Shows the about screen: onCreate sets the layout and the titlebar title, then builds an
 * AboutUsPresenter from this activity and its TAG and calls createView, all after the layout is
 * set.
 */
package com.sylator.accompany.platform_general.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_general.presenter.AboutUsPresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class AboutUsActivity extends EGActivity {
	private static String TAG = "AboutUsActivity";
	private AboutUsPresenter aboutusPresenter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		TitlebarHelper.TitleBarInit(this, getString(R.string.txt_aboutus));
		aboutusPresenter = new AboutUsPresenter(this, TAG);
		aboutusPresenter.createView();
	}
}
