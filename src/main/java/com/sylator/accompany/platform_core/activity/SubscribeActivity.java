/*
 * Booking form whose SubscribePresenter is filled in by results from child screens. Request 0
 * returns a chosen area, request 1 returns a chosen time, and request 2 ends this screen whatever
 * its result code.
 */
package com.sylator.accompany.platform_core.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_core.presenter.SubscribePresenter;
import com.sylator.accompany.utils.TitlebarHelper;

public class SubscribeActivity extends EGActivity
{

    private static String TAG = "SubscribeActivity";
    private SubscribePresenter subscribePresenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscribe);

        _init();

    }

    private void _init()
    {
        TitlebarHelper.TitleBarInit(this, getString(R.string.txt_service_subscribe));

        subscribePresenter = new SubscribePresenter(this, TAG);
        subscribePresenter.createView();

        subscribePresenter.getData("");
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // This is checked before the result code, so request 2 finishes even on a cancel. It then
        // reaches the switch, which has no case 2, and nothing more happens.
        if(requestCode == 2)
        {
            finish();
        }

        if (resultCode == RESULT_OK)
        {
            // Only an OK result updates the form; a cancelled pick leaves the earlier place or
            // time in the presenter.
            switch (requestCode)
            {
                case 0 : {

                    if(data != null)
                    {
                        // Missing int extras default to 0 and a missing areaName gives null. For
                        // example, areaId 5, areaName "X" and areaIndex 2 lead to refreshPlace(5,
                        // "X") and then setAreaIndex(2).
                        int areaId = data.getIntExtra("areaId", 0);
                        String areaName = data.getStringExtra("areaName");
                        int areaIndex = data.getIntExtra("areaIndex", 0);

                        subscribePresenter.refreshPlace(areaId,areaName);
                        subscribePresenter.setAreaIndex(areaIndex);
                    }

                    break;
                }
                case 1 : {

                    if(data != null)
                    {
                        String timeStr = data.getStringExtra("time");
                        // Both indexes default to 0 when absent and are passed to refreshTime
                        // together with the time string.
                        int currDateIndex = data.getIntExtra("currDateIndex", 0);
                        int currTimeIndex = data.getIntExtra("currTimeIndex", 0);
                        subscribePresenter.refreshTime(timeStr, currDateIndex, currTimeIndex);
                    }

                    break;
                }

            }
        }
    }
}
