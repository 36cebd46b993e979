/*
 * Logs a user in by MD5-hashing the password and sending it with the mobile number through
 * UserAccessPresenter, then parsing the reply's "d" object into a MineInfo on status 0. createView
 * must run before a reply arrives, because every callback reports to the LoginView it builds. The
 * mobile number and hash are kept in fields from the request until the callback, so the stored
 * MineInfo carries the same hash that was sent. A StoreTask writes the info under
 * "user_account_info", and its outcome decides which view callback fires.
 */
package com.sylator.accompany.platform_general.presenter;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.common.task.StoreTask;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.platform_general.view.LoginView;
import com.sylator.accompany.utils.EGEncrypt;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.LoginStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录供应层
 * 
 */
public class LoginPresenter implements ICommonPresenter {

	protected EGActivity mActivity;
	private LoginView mLoadDataView;
	private UserAccessPresenter access;

	private String tag;

	/**
	 * Mobile number of the current attempt, kept so the success callback can record it as the
	 * logged-in account.
	 */
	private String userAccount;

	/**
	 * Hash of the password of the current attempt; it replaces whatever password the server
	 * returns in the stored profile.
	 */
	private String md5Pwd;

	public LoginPresenter(EGActivity mActivity, String tag) {
		this.mActivity = mActivity;
		this.tag = tag;

		access = new UserAccessPresenter(mActivity, tag);
	}

	@Override
	public void createView() {
		mLoadDataView = new LoginView(mActivity, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String url) {
	}

	/**
	 * 用户登录
	 * 
	 * @param mobile
	 * @param userPwd
	 */
	public void userLogin(String mobile, String userPwd) {

		// Only the hash leaves the device, as "user_pwd"; the same value is reused in
		// _saveMineInfo.
		md5Pwd = EGEncrypt.MD5(userPwd);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("user_pwd", md5Pwd);

		this.userAccount = mobile;

		access.login(params, new OnRequestListener() {

			@Override
			public void onSuccess(String response) {
				_saveMineInfo(response);
			}

			@Override
			public void onError(String errorMsg) {
				// Transport failures carry no server status, so code 0 is passed with the error
				// text.
				mLoadDataView.showMessage(0, errorMsg);
			}

			@Override
			public void onUpdateSuccess(String appMessage) {

			}
		});

	}

	/**
	 * 保存用户登录成功后的个人信息
	 * 
	 * @param response
	 */
	private void _saveMineInfo(String response) {
		Gson gson = new Gson();
		// The reply is first read as the status and message envelope; if Gson yields null, the
		// method returns without notifying the view.
		ResultMessage rm = gson.fromJson(new String(response),
				ResultMessage.class);

		if (rm == null)
			return;

		String errMsg = rm.getM();
		int errNo = rm.getS();

		// Status 0 means success; any other status is shown to the user with the server's message
		// and status.
		switch (errNo) {
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(response);
				JSONObject jsonData = jsonObj.getJSONObject("d");
				if (jsonData != null) {
					MineInfo info = new Gson().fromJson(jsonData.toString(),
							new TypeToken<MineInfo>() {
							}.getType());

					// The locally computed hash is set on the profile, so the stored profile holds
					// the hash that was sent at login.
					info.setUserPwd(md5Pwd);
					EGLoger.i(tag, "info : " + info);

					// The account is recorded before the profile write starts, so it is saved even
					// if the write later fails.
					LoginStatus.saveUserLoginAccount(mActivity, userAccount);

					// Both cancellation and error lead to loginCancelBack; only a completed write
					// reaches loginSuccessBack.
					new StoreTask<MineInfo>(mActivity, "user_account_info",
							new AsyncPresenter() {

								@Override
								public void onCancelled() {
									mLoadDataView.loginCancelBack();
								}

								@Override
								public void onSuccess(String result) {
									mLoadDataView.loginSuccessBack();
								}

								@Override
								public void onError(String error) {
									mLoadDataView.loginCancelBack();
								}
							}).execute(info);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		default:
			EGLoger.i(tag, "error : " + errMsg);
			mLoadDataView.showMessage(errNo, errMsg);
			break;
		}

	}

}
