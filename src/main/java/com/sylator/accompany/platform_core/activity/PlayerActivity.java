/*
 * Shows the player layout and hands the screen to a PlayerPresenter. The presenter first builds
 * its view and then is asked for data with an empty argument.
 */
package com.sylator.accompany.platform_core.activity;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_core.presenter.PlayerPresenter;

/**
 * 视频播放
 */
public class PlayerActivity extends EGActivity
{

    /**
     * Passed to the presenter as its tag.
     */
    private static String TAG = "PlayerActivity";

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);

        PlayerPresenter playerPresenter = new PlayerPresenter(this, TAG);
        playerPresenter.createView();
        playerPresenter.getData("");
    }
}
