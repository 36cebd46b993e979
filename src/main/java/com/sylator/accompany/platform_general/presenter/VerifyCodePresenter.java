/*
 * Requests a verification code by posting the caller's parameter map to URLs.GET_VERIFY_CODE,
 * handing the raw reply to the caller's listener.
 */
package com.sylator.accompany.platform_general.presenter;

import android.content.Context;

import com.sylator.accompany.common.URLs;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;

import java.util.Map;

public class VerifyCodePresenter implements IVerifyCodePresenter {

	private EGHttp httpReq;

	public VerifyCodePresenter(Context context, String reqTag) {

		httpReq = new EGHttpImpl(context, reqTag);
	}

	@Override
	public void getVerify(Map<String, String> maps, OnRequestListener request) {

		httpReq.post(URLs.GET_VERIFY_CODE, maps, request);
	}

}
