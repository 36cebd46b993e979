/*
 * Lists orders through an OrderListPresenter and keeps the list in step with event bus messages
 * from other screens. A delete message removes an item and a debook message refreshes the list.
 */
package com.sylator.accompany.platform_core.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_core.presenter.OrderListPresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class OrderListActivity extends EGActivity
{

    private static String TAG = "OrderListActivity";
    private OrderListPresenter orderPresenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_list);

        _init();

    }

    private void _init()
    {

        TitlebarHelper.TitleBarInit(this, getString(R.string.txt_order_list));

        orderPresenter = new OrderListPresenter(this, TAG);
        orderPresenter.createView();

        orderPresenter.getData("");
    }


    @Override
    public void onEventMainThread(EventBusFlag eventBusFlag)
    {

        String content = eventBusFlag.getMessage();
        // Exact string match: orderDeleteSuccess goes to removeItem, orderDebookSuccess goes to
        // refresh, and any other message does nothing.
        if (content.equals("orderDeleteSuccess"))
        {
            orderPresenter.removeItem();
        } else if (content.equals("orderDebookSuccess"))
        {
            orderPresenter.refresh();
        }
    }
}
