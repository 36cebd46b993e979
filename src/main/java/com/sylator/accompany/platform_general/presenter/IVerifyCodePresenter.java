/*
 * Contract for requesting a verification code with form parameters, answered through
 * OnRequestListener.
 */
package com.sylator.accompany.platform_general.presenter;

import com.sylator.accompany.http.OnRequestListener;

import java.util.Map;

public interface IVerifyCodePresenter {
	public void getVerify(Map<String, String> params,OnRequestListener onRequestListener);
}
