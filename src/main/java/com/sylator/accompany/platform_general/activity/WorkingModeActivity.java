/*
 * Shows the service-side working mode screen, with a title-only bar, and lets WorkModePresenter
 * create the view.
 */
package com.sylator.accompany.platform_general.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_general.presenter.WorkModePresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class WorkingModeActivity extends EGActivity {

    private static String TAG =WorkingModeActivity.class.getSimpleName();
    private WorkModePresenter workModePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_svr_working_mode);

        _init();
    }

    private void _init() {

        TitlebarHelper.TitleBarInit(this, getString(R.string.txt_svr_working_mode));
        workModePresenter = new WorkModePresenter(this, TAG);
        // Unlike the other presenters in these activities, no getData call follows createView.
        workModePresenter.createView();
    }

}
