/*
 * Shows the remaining screen, with the title chosen by EGApplication.is_svr: the service-side
 * title alone, or the ordinary title with one description action. A RemainingPresenter then
 * creates the view and loads data with an empty argument.
 */
package com.sylator.accompany.platform_general.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.platform_general.presenter.RemainingPresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class RemainingActivity extends EGActivity {

	private static String TAG =RemainingActivity.class.getSimpleName();
	private RemainingPresenter remainingPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remaining);
		_init();
	}

	private void _init() {
		// is_svr is a static, app-wide flag read only once here, so changing it later won't
		// retitle a screen that is already open.
		if(EGApplication.is_svr){
			TitlebarHelper.TitleBarInit(this, getString(R.string.txt_svr_remaining));
		}else{
			TitlebarHelper.TitleBarInit(this, getString(R.string.txt_remaining), 1,new int[]{
					R.string.txt_remaining_description});
		}


		remainingPresenter = new RemainingPresenter(this, TAG);
		remainingPresenter.createView();
		remainingPresenter.getData("");
	}

}
