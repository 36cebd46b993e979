/*
 * Place choice screen for a booking. It sets a title bar with a close image action, then a
 * SubscribePlacePresenter creates its view and loads data with an empty argument.
 */
package com.sylator.accompany.platform_core.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.platform_core.presenter.SubscribePlacePresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class SubscribePlaceActivity extends EGActivity
{

    private static String TAG = "SubscribePlaceActivity";
    private SubscribePlacePresenter placePresenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscribe_place);

        _init();

    }

    private void _init()
    {

        // Uses the resource-id form of TitleBarInit and passes mActivity rather than this.
        TitlebarHelper.TitleBarInit(mActivity,  R.string.txt_subscribe_placechoose, Constants.TITLEBAR_ACTION_TYPE.IMG,
            R.drawable.bg_btn_close);

        placePresenter = new SubscribePlacePresenter(this, TAG);
        placePresenter.createView();



        placePresenter.getData("");

    }
}
