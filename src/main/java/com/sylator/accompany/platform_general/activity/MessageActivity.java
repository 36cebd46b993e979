/*
 * Shows the message screen: onCreate inflates its layout, then _init sets a title bar with one
 * clear-all action and hands the screen to a MessagePresenter.
 */
package com.sylator.accompany.platform_general.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_general.presenter.MessagePresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class MessageActivity extends EGActivity {

    private static String TAG = MessageActivity.class.getSimpleName();
    private MessagePresenter messagePresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message);
        _init();
    }

    private void _init() {

        TitlebarHelper.TitleBarInit(this, getString(R.string.txt_message),1,new int[]{
                R.string.txt_clear_all});

        messagePresenter = new MessagePresenter(this, TAG);
        messagePresenter.createView();
        // The view is created before data is requested here. ServerAreaActivity and
        // ServerTimeActivity make these two calls in the opposite order.
        messagePresenter.getData("");
    }
}
