/*
 * Contract for login, registration and logout requests, each reporting through an
 * OnRequestListener; logout takes no parameters.
 */
package com.sylator.accompany.platform_general.presenter;

import com.sylator.accompany.http.OnRequestListener;

import java.util.Map;

public interface IUserAcessPresenter {
	public void login(Map<String, String> params,OnRequestListener onRequestListener);
	public void register(Map<String, String> params,OnRequestListener onRequestListener);
	public void logout(OnRequestListener onRequestListener);
}
