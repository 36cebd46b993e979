/*
 * Shows sign selection results. It inflates activity_sign_select_result, sets a plain title, then
 * lets a SignSelectPresenter create its view and load data.
 */
package com.sylator.accompany.platform_core.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_core.presenter.SignSelectPresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class SignSelectActivity extends EGActivity
{

    private static String TAG = "SignSelectResultActivity";

    private SignSelectPresenter selectPresenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_select_result);

        _init();
    }

    private void _init()
    {
        TitlebarHelper.TitleBarInit(this, getString(R.string.txt_sign_select));

        // createView is called before getData, as in the other screens of this package.
        selectPresenter = new SignSelectPresenter(this,TAG);
        selectPresenter.createView();

        selectPresenter.getData("");
    }
}
