/*
 * Shows assistant details. After inflating its layout it sets a title bar with two image actions
 * and hands the rest to an AssistantInfoPresenter, which creates its view before data is requested
 * with an empty argument.
 */
package com.sylator.accompany.platform_core.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.platform_core.presenter.AssistantInfoPresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class AssistantInfoActivity extends EGActivity
{

    private static String TAG = "AssistantInfoActivity";
    private AssistantInfoPresenter infoPresenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_assistant_info);

        _init();

    }

    private void _init()
    {
        // Two drawables are passed, so the title bar gets two image actions, icon_tofavor then
        // bg_btn_more, in that order.
        TitlebarHelper.TitleBarInit(mActivity, getString(R.string.txt_assistant_info), Constants.TITLEBAR_ACTION_TYPE.IMG,
            R.drawable.icon_tofavor, R.drawable.bg_btn_more);

        infoPresenter = new AssistantInfoPresenter(this, TAG);
        infoPresenter.createView();

        infoPresenter.getData("");
    }
}
