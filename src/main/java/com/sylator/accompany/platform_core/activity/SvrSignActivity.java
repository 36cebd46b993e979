/*
 * Service sign screen whose SvrSignPresenter loads sign data as well as its general data. It
 * resets the selection conditions when the screen launched with request 0 returns.
 */
package com.sylator.accompany.platform_core.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_core.presenter.SvrSignPresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class SvrSignActivity extends EGActivity
{

    private static String TAG = "SvrSignActivity";
    private SvrSignPresenter signPresenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_svr_sign);

        _init();

    }

    private void _init()
    {
        TitlebarHelper.TitleBarInit(this, getString(R.string.menu_svr_sign));
        signPresenter = new SvrSignPresenter(this, TAG);
        signPresenter.createView();

        // getSignData runs after the view is created and before the general getData call.
        signPresenter.getSignData();
        signPresenter.getData("");

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The result code and data are ignored, so request 0 resets the conditions even on a
        // cancel.
        if (requestCode == 0)
        {
            signPresenter.resetSelectCondition();
        }
    }
}
