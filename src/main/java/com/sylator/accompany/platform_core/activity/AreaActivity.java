/*
 * Shows a list of areas to choose from. onCreate inflates the layout, then _init sets a title bar
 * with an image action and builds an AreaPresenter, which creates its view and then loads data.
 */
package com.sylator.accompany.platform_core.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.platform_core.presenter.AreaPresenter;
import com.sylator.accompany.utils.TitlebarHelper;

/**
 * 预约地点选择
 */
public class AreaActivity extends EGActivity
{

    /**
     * Tag handed to the presenter's constructor together with this activity.
     */
    private static String TAG = "AreaActivity";
    private AreaPresenter areaPresenter;


    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_area);

        _init();

    }

    private void _init()
    {
        // The title is passed as a resource id, not a resolved string, and the close drawable is
        // the only image action.
        TitlebarHelper.TitleBarInit(mActivity, R.string.txt_area_choose, Constants.TITLEBAR_ACTION_TYPE.IMG,
            R.drawable.bg_btn_close);

        areaPresenter = new AreaPresenter(this, TAG);

        areaPresenter.createView();

        areaPresenter.getData("");
    }
}
