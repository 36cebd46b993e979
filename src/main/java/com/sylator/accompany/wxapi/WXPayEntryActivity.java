/*
 * Receives the WeChat SDK's result intent and hands it to a newly created API object that calls
 * back into this activity. It then finishes at once without showing any UI. A successful payment
 * response posts an orderPaySuccess flag on the default EventBus, while other responses and all
 * requests are ignored.
 */
package com.sylator.accompany.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.sylator.accompany.eventbus.EventBusFlag;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果回调页：支付成功时通知支付页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req)
    {
    }

    @Override
    public void onResp(BaseResp resp)
    {
        // An errCode of 0 is the SDK's success code; cancelled or failed payments, and responses
        // of other types, post nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == 0)
        {
            EventBus.getDefault().post(new EventBusFlag("orderPaySuccess"));
        }
    }
}
