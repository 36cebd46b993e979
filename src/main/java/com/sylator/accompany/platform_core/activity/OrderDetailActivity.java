/*
 * Shows an order's detail through an OrderDetailPresenter. The presenter is built and loaded in
 * _init and cleared in onDestroy, and the activity finishes itself when an event bus message
 * reports orderDebookSuccess.
 */
package com.sylator.accompany.platform_core.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_core.presenter.OrderDetailPresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class OrderDetailActivity extends EGActivity
{

    private static String TAG = "OrderDetailActivity";
    private OrderDetailPresenter orderPresenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_detail);

        _init();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();


        // Runs after super.onDestroy and depends on _init having set orderPresenter during
        // onCreate.
        orderPresenter.clear();

    }

    private void _init()
    {

        TitlebarHelper.TitleBarInit(this, getString(R.string.txt_order_detail));
        orderPresenter = new OrderDetailPresenter(this, TAG);
        orderPresenter.createView();

        orderPresenter.getData("");
    }

    @Override
    public void onEventMainThread(EventBusFlag eventBusFlag)
    {

        String content = eventBusFlag.getMessage();
        // Exact string match; any other message leaves the screen open.
        if (content.equals("orderDebookSuccess"))
        {
            finish();
        }

    }
}
