/*
 * Fetches the user's balance with a GET to URLs.GET_REMAINING, caches it in shared preferences and
 * reports it to the caller's AsyncPresenter. Every reply or network error ends in either onSuccess
 * or onError, except a reply that parses to a null ResultMessage, which produces no callback.
 */
package com.sylator.accompany.platform_general.presenter;

import android.content.Context;

import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.JSONUtils;
import com.sylator.accompany.utils.SharePreferenceUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRemainingPresenter implements IRemainingPresenter {
	private Context context;
	private EGHttp httpReq;
	private String tag;
	private SharePreferenceUtil share;

	public UserRemainingPresenter(Context context, String reqTag) {
		this.context = context;
		tag = reqTag;
		httpReq = new EGHttpImpl(context, reqTag);
		share = new SharePreferenceUtil(this.context);
	}

	@Override
	public void getRemaining(final AsyncPresenter asyncPresenter) {
		httpReq.get(URLs.GET_REMAINING, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				EGLoger.i(tag, "remaining result : " + result);
				_parseRemainingResult(result, asyncPresenter);
			}

			@Override
			public void onError(String msg) {
				// Network failures pass the transport message straight through.
				asyncPresenter.onError(msg);
			}
		});
	}

	private void _parseRemainingResult(String data,
			AsyncPresenter asyncPresenter) {
		String errMsg;
		int errNo;
		Gson gson = new Gson();
		ResultMessage rm = gson.fromJson(new String(data), ResultMessage.class);
		if (rm != null) {
			errMsg = rm.getM();
			errNo = rm.getS();
			switch (errNo) {
			// For example, {"s":0,"d":{"acc_fee":"12.50"}} caches "12.50" and passes it to
			// onSuccess.
			case 0:
				try {
					JSONObject jsonObject = JSONUtils.getJSONObject(data,
							"d", null);
					final String remaining = jsonObject.getString("acc_fee");
					// The value is cached before the caller is notified, so the stored value is
					// already current when onSuccess runs.
					share.saveUserRemaining(remaining);
					asyncPresenter.onSuccess(remaining);
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing d object or acc_fee key is reported as the fixed text "json
					// error".
					asyncPresenter.onError("json error");
				}
				break;
			default:
				EGLoger.i(tag, "error : " + errMsg);
				// A non-zero s value forwards the server's m text as the error.
				asyncPresenter.onError(errMsg);

				break;
			}
		}
	}
}
