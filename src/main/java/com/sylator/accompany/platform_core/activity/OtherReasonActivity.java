/*
 * Screen for entering another reason. It sets a title bar with one text action labelled by
 * txt_submit, then builds an OtherReasonPresenter, creates its view and loads data with an empty
 * argument.
 */
package com.sylator.accompany.platform_core.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.platform_core.presenter.OtherReasonPresenter;
import com.sylator.accompany.utils.TitlebarHelper;

//侍者取消原因
public class OtherReasonActivity extends EGActivity
{

    private static String TAG = "OtherReasonActivity";
    private OtherReasonPresenter reasonPresenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_reason);

        _init();

    }

    private void _init()
    {
        // The TXT action type takes string resource ids in an array; this one entry gives a single
        // text button.
        TitlebarHelper.TitleBarInit(this, getString(R.string.txt_reason_others), Constants.TITLEBAR_ACTION_TYPE.TXT,
            new int[]{R.string.txt_submit});

        reasonPresenter = new OtherReasonPresenter(this, TAG);
        reasonPresenter.createView();

        reasonPresenter.getData("");
    }
}
