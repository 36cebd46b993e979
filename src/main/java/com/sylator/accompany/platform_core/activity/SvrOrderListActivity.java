/*
 * Service order list backed by a SvrOrderListPresenter that is built and loaded in _init. After
 * that, this activity changes the list only in response to event bus messages posted from other
 * screens.
 */
package com.sylator.accompany.platform_core.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.platform_core.presenter.SvrOrderListPresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class SvrOrderListActivity extends EGActivity
{

    private static String TAG = "SvrOrderListActivity";
    private SvrOrderListPresenter orderListPresenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_svr_order_list);

        _init();

    }

    private void _init()
    {
        TitlebarHelper.TitleBarInit(this, getString(R.string.menu_svr_bill));
        orderListPresenter = new SvrOrderListPresenter(this, TAG);
        orderListPresenter.createView();

        orderListPresenter.getData("");
    }

    /**
     * A successful refusal sends the list back to its all page; a delete in the detail removes
     * the opened row; other messages are ignored.
     */
    @Override
    public void onEventMainThread(EventBusFlag eventBusFlag)
    {
        String content = eventBusFlag.getMessage();

        // Strings are matched exactly, so a message that differs in case or spacing is ignored.
        if (content.equals("orderRefuseSuccess"))
        {
            orderListPresenter.toAllPage();
        }
        else if (content.equals("orderDeleteSuccess"))
        {
            orderListPresenter.removeItem();
        }
    }
}
