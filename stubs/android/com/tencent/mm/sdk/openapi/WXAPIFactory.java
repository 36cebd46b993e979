// Stand-in for the WeChat SDK's WXAPIFactory and the installed WeChat app: a pay request comes back to
// "<package>.wxapi.WXPayEntryActivity" as cancelled (errCode -2) unless a test called setNextPayResult.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	private static Integer sNextPayResult;

	/** The errCode the next payment answers with (0 = paid); used once. */
	public static synchronized void setNextPayResult(int errCode) {
		sNextPayResult = errCode;
	}

	private static synchronized int takePayResult() {
		int result = sNextPayResult == null ? BaseResp.ErrCode.ERR_USER_CANCEL : sNextPayResult;
		sNextPayResult = null;
		return result;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				// Always true and the id is ignored, while the SDK registers it with WeChat.
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				// Always true, while the SDK checks the device for WeChat.
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0x22000001; // the first level that supports payment
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Other request kinds, which the SDK can send, give false here.
				if (req.getType() != ConstantsAPI.COMMAND_PAY_BY_WX)
					return false;
				final Intent intent = new Intent()
						.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_TYPE, req.getType())
						.putExtra(EXTRA_ERR_CODE, takePayResult());
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						context.startActivity(intent);
					}
				});
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX)
					return false;
				BaseResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
