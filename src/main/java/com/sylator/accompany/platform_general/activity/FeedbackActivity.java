/*
 * Shows the feedback screen: onCreate sets the layout, and _init sets the titlebar, creates
 * FeedbackPresenter and builds its view.
 */
package com.sylator.accompany.platform_general.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_general.presenter.FeedbackPresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class FeedbackActivity extends EGActivity {
	private static String TAG = "FeedbackActivity";
	private FeedbackPresenter feedbackPresenter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_svr_feedback);
		_init();
	}

	private void _init() {
		TitlebarHelper.TitleBarInit(this, getString(R.string.menu_svr_feedback));
		feedbackPresenter = new FeedbackPresenter(this, TAG);
		feedbackPresenter.createView();
	}
}
