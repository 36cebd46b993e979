/*
 * Screen for entering a refusal reason on a service order. It is titled with the same string as
 * the service order list, and its view and data are handled by a SvrRefuseReasonPresenter.
 */
package com.sylator.accompany.platform_core.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_core.presenter.SvrRefuseReasonPresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class SvrRefuseReasonActivity extends EGActivity
{

    private static String TAG = "SvrRefuseReasonActivity";
    private SvrRefuseReasonPresenter reasonPresenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_svr_refuse_reason);

        _init();

    }

    private void _init()
    {
        TitlebarHelper.TitleBarInit(this, getString(R.string.menu_svr_bill));

        reasonPresenter = new SvrRefuseReasonPresenter(this, TAG);
        reasonPresenter.createView();

        reasonPresenter.getData("");
    }
}
