/*
 * Registers a user in three calls that must come in order. getVerifyCode asks for an SMS code with
 * type "1". registerCheck posts the mobile number and code to REGISTER_CHECK and keeps both in
 * fields. register hashes the password and sends it with those kept values, so without a prior
 * registerCheck it sends null mobile and verifycode. Each reply is parsed as a status envelope:
 * status 0 moves the view forward (code countdown, next step, saved profile), and any other status
 * shows the server message. After a successful registration the profile is stored under
 * "user_account_info" the same way login does it.
 */
package com.sylator.accompany.platform_general.presenter;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.common.task.StoreTask;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.platform_general.view.RegisterView;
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
 * 注册供应层
 * 
 */
public class RegisterPresenter implements ICommonPresenter {

	protected EGActivity mActivity;

	private String tag;

	private RegisterView mLoadDataView;

	private UserAccessPresenter access;

	private VerifyCodePresenter codeVerify;

	private EGHttp mEGHttp;

	/**
	 * The mobile number and code come from registerCheck and are read again by register and
	 * _saveMineInfo.
	 */
	private String userAccount;

	private String code;

	/**
	 * Hash of the registration password; it also replaces the password in the stored profile.
	 */
	private String md5Pwd;

	public RegisterPresenter(EGActivity mActivity, String tag) {
		this.mActivity = mActivity;
		this.tag = tag;

		access = new UserAccessPresenter(mActivity, tag);
		codeVerify = new VerifyCodePresenter(mActivity, tag);
		mEGHttp = new EGHttpImpl(mActivity, tag);
	}

	@Override
	public void createView() {
		mLoadDataView = new RegisterView(mActivity, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String url) {
	}

	/**
	 * 获取验证码
	 * 
	 * @param mobile
	 */
	public void getVerifyCode(String mobile) {
		Map<String, String> params = new HashMap<String, String>();
		// Type "1" is sent with the mobile number when requesting the code.
		params.put("type", "1");
		params.put("mobile", mobile);

		EGLoger.i(tag, "mobile : " + mobile);

		codeVerify.getVerify(params, new OnRequestListener() {

			@Override
			public void onSuccess(String response) {
				_parseVerifyCodeResult(response);
			}

			@Override
			public void onError(String errorMsg) {
				// Transport failures have no server status, so code 0 is shown with the error
				// text.
				mLoadDataView.showMessage(0, errorMsg);
			}

			@Override
			public void onUpdateSuccess(String appMessage) {

			}
		});
	}

	/**
	 * 注册检测
	 * 
	 * @param mobile
	 * @param code
	 */

	public void registerCheck(String mobile, String code) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("verifycode", code);

		// Kept so that register, which takes only the name and password, can resend the checked
		// mobile number and code.
		this.userAccount = mobile;
		this.code = code;

		mEGHttp.post(URLs.REGISTER_CHECK, params, new OnRequestListener() {

			@Override
			public void onSuccess(String response) {
				EGLoger.i(tag, "register check : " + response);
				_parseCheckResult(response);
			}

			@Override
			public void onError(String errorMsg) {
				mLoadDataView.showMessage(0, errorMsg);
			}

			@Override
			public void onUpdateSuccess(String appMessage) {

			}
		});
	}

	/**
	 * 用户注册
	 * 
	 * @param real_name
	 * @param user_pwd
	 */
	public void register(String real_name, String user_pwd) {
		// Only the MD5 hash is sent as "user_pwd"; _saveMineInfo reuses the same value.
		md5Pwd = EGEncrypt.MD5(user_pwd);
		Map<String, String> params = new HashMap<String, String>();
		params.put("real_name", real_name);
		params.put("user_pwd", md5Pwd);
		// These two values are the ones most recently passed to registerCheck.
		params.put("mobile", userAccount);
		params.put("verifycode", code);

		access.register(params, new OnRequestListener() {

			@Override
			public void onSuccess(String response) {
				_saveMineInfo(response);
			}

			@Override
			public void onError(String errorMsg) {
				mLoadDataView.showMessage(0, errorMsg);
			}

			@Override
			public void onUpdateSuccess(String appMessage) {

			}
		});
	}

	/**
	 * 解析获取的验证码
	 * 
	 * @param response
	 */
	private void _parseVerifyCodeResult(String response) {

		Gson gson = new Gson();
		// The status and message are read first; a null parse ends the method silently.
		ResultMessage rm = gson.fromJson(new String(response),
				ResultMessage.class);

		if (rm == null)
			return;

		String errMsg = rm.getM();
		int errNo = rm.getS();

		switch (errNo) {
		// On status 0 the view starts its resend countdown; any other status shows the server's
		// message.
		case 0:
			mLoadDataView.codeCountDown();
			break;
		default:
			EGLoger.i(tag, "error : " + errMsg);
			mLoadDataView.showMessage(errNo, errMsg);
			break;
		}

	}

	/**
	 * 解析注册检测结果
	 * 
	 * @param response
	 */
	private void _parseCheckResult(String response) {
		Gson gson = new Gson();
		ResultMessage rm = gson.fromJson(new String(response),
				ResultMessage.class);

		if (rm == null)
			return;

		String errMsg = rm.getM();
		int errNo = rm.getS();

		switch (errNo) {
		case 0:
			// Passing the check lets the view move on to the name and password step.
			mLoadDataView.nextStep();
			break;
		default:
			EGLoger.i(tag, "error : " + errMsg);
			mLoadDataView.showMessage(errNo, errMsg);
			break;
		}

	}

	/**
	 * 保存注册成功后的个人信息
	 * 
	 * @param response
	 */
	private void _saveMineInfo(String response) {
		Gson gson = new Gson();
		ResultMessage rm = gson.fromJson(new String(response),
				ResultMessage.class);

		if (rm == null)
			return;

		String errMsg = rm.getM();
		int errNo = rm.getS();

		switch (errNo) {
		case 0:
			// The server's success message is shown with code 1 before the profile is parsed. The
			// user sees it even if the profile step below fails.
			mLoadDataView.showMessage(1, errMsg);

			try {
				JSONObject jsonObj = new JSONObject(response);
				// In org.json, a missing "d" object throws JSONException instead of returning
				// null. That exception is caught below and printed, and no register callback
				// reaches the view.
				JSONObject jsonData = jsonObj.getJSONObject("d");
				if (jsonData != null) {
					MineInfo info = new Gson().fromJson(jsonData.toString(),
							new TypeToken<MineInfo>() {
							}.getType());

					// The stored profile takes the locally computed hash in place of any server
					// value.
					info.setUserPwd(md5Pwd);
					EGLoger.i(tag, "info : " + info);

					LoginStatus.saveUserLoginAccount(mActivity, userAccount);

					// A completed write calls registerSuccessBack; cancellation and error both
					// call registerCancelBack.
					new StoreTask<MineInfo>(mActivity, "user_account_info",
							new AsyncPresenter() {

								@Override
								public void onCancelled() {
									mLoadDataView.registerCancelBack();
								}

								@Override
								public void onSuccess(String result) {
									mLoadDataView.registerSuccessBack();
								}

								@Override
								public void onError(String error) {
									mLoadDataView.registerCancelBack();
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
