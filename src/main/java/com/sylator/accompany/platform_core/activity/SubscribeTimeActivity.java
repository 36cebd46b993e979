/*
 * Time choice screen for a booking, which hands its view and data to a SubscribeTimePresenter once
 * the layout is inflated and titled.
 */
package com.sylator.accompany.platform_core.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_core.presenter.SubscribeTimePresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class SubscribeTimeActivity extends EGActivity
{

    private static String TAG = "SubscribeTimeActivity";
    private SubscribeTimePresenter timePresenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscribe_time);

        _init();

    }

    private void _init()
    {

        TitlebarHelper.TitleBarInit(this, getString(R.string.txt_choose_time));

        // createView comes before getData, matching the other screens here.
        timePresenter = new SubscribeTimePresenter(this, TAG);
        timePresenter.createView();

        timePresenter.getData("");

    }
}
