/*
 * Payment step for a booking, with all logic in a SubscribePayPresenter. Back presses, activity
 * results and a payment success message are forwarded to it, and it is cleared on destroy.
 */
package com.sylator.accompany.platform_core.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_core.presenter.SubscribePayPresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class SubscribePayActivity extends EGActivity
{

    private static String TAG = "SubscribePayActivity";
    private SubscribePayPresenter payPresenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscribe_pay);

        _init();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        payPresenter.clear();
    }

    private void _init()
    {

        TitlebarHelper.TitleBarInit(this, getString(R.string.txt_subscribe_pay));

        payPresenter = new SubscribePayPresenter(this, TAG);
        payPresenter.createView();

        payPresenter.getData("");
    }

    /**
     * super.onBackPressed is not called, so the activity leaves only if the presenter closes it.
     */
    @Override
    public void onBackPressed()
    {
        payPresenter.payCancelOrNot();
    }

    @Override
    public void onEventMainThread(EventBusFlag eventBusFlag)
    {
        String content = eventBusFlag.getMessage();

        // Only orderPaySuccess is acted on; it moves on to the order detail through the presenter.
        if(content.equals("orderPaySuccess"))
        {
            payPresenter.toOrderDetail();
        }

    }

    /**
     * No super call; every request and result code goes to the presenter unfiltered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        payPresenter.onActivityResult(requestCode, resultCode, data);
    }
}
