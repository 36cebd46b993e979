/*
 * Shows a service order's detail. After inflating activity_svr_order_detail it sets a plain title
 * and lets a SvrOrderDetailPresenter create its view and load data; unlike OrderDetailActivity it
 * neither clears the presenter nor listens for events.
 */
package com.sylator.accompany.platform_core.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_core.presenter.SvrOrderDetailPresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class SvrOrderDetailActivity extends EGActivity
{

    private static String TAG = "SvrOrderDetailActivity";
    private SvrOrderDetailPresenter orderPresenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_svr_order_detail);

        _init();

    }

    private void _init()
    {
        TitlebarHelper.TitleBarInit(this, getString(R.string.txt_order_detail));
        orderPresenter = new SvrOrderDetailPresenter(this, TAG);
        orderPresenter.createView();

        orderPresenter.getData("");
    }
}
