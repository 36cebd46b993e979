/*
 * Sends login, registration and logout requests through one EGHttp client built from the caller's
 * context and request tag, handing each raw server reply straight to the caller's
 * OnRequestListener without parsing it.
 */
package com.sylator.accompany.platform_general.presenter;

import android.content.Context;

import com.sylator.accompany.common.URLs;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;

import java.util.Map;

/**
 * 登录，注册，退出登录
 */
public class UserAccessPresenter implements IUserAcessPresenter {

	private EGHttp httpReq;

	public UserAccessPresenter(Context context, String reqTag) {

		httpReq = new EGHttpImpl(context, reqTag);
	}

	@Override
	public void login(Map<String, String> maps, OnRequestListener request) {

		// Login and register both post the caller's parameter map unchanged.
		httpReq.post(URLs.USER_LOGIN, maps, request);

	}

	@Override
	public void register(Map<String, String> maps, OnRequestListener request) {

		httpReq.post(URLs.USER_REGISTER, maps, request);
	}

	@Override
	public void logout(OnRequestListener request) {

		// Logout sends no parameters and uses GET rather than POST.
		httpReq.get(URLs.USER_LOGOUT, false, request);
	}

}
