/*
 * Runs password recovery in three requests, each answered on a FindPwdView. getVerifyCode asks
 * VerifyCodePresenter for a code with type "2" and starts the view's countdown on status 0.
 * findpwdCheck posts the mobile and code to URLs.FINDPWD_CHECK and moves the view to its next step
 * on 0. reset posts the MD5 of the new password, with the stored mobile and code, to
 * URLs.FINDPWD_RESET and calls successBack on 0. userAccount and code are shared state that
 * findpwdCheck must set before reset; until then reset sends null for both. Every non-zero status
 * is logged and shown with its number.
 */
package com.sylator.accompany.platform_general.presenter;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_general.view.FindPwdView;
import com.sylator.accompany.utils.EGEncrypt;
import com.sylator.accompany.utils.EGLoger;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取验证码->验证用户手机和验证码->重置密码
 */
public class FindPwdPresenter implements ICommonPresenter {

	/**
	 * Sends the code request, built with this presenter's activity and tag.
	 */
	private VerifyCodePresenter codeVerify;
	private FindPwdView mLoadDataView;
	protected EGActivity mActivity;
	private EGHttp mEGHttp;
	private String tag;
	/**
	 * Code and mobile saved by findpwdCheck so that reset can send the same pair again.
	 */
	private String code;
	private String userAccount;
	/**
	 * Digest of the new password from the latest reset call.
	 */
	private String md5Pwd;

	public FindPwdPresenter(EGActivity mActivity, String tag) {
		this.mActivity = mActivity;
		this.tag = tag;
		mEGHttp = new EGHttpImpl(mActivity, tag);
		codeVerify = new VerifyCodePresenter(mActivity, tag);
	}

	@Override
	public void createView() {
		mLoadDataView = new FindPwdView(mActivity, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String url) {

	}

	public void getVerifyCode(String mobile) {
		Map<String, String> params = new HashMap<String, String>();
		// Type "2" is sent on every code request made from this flow.
		params.put("type", "2");
		params.put("mobile", mobile);
		EGLoger.i(tag, "mobile : " + mobile);
		codeVerify.getVerify(params, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				_parseVerifyCodeResult(result);
			}

			@Override
			public void onUpdateSuccess(String result) {
			}

			@Override
			public void onError(String msg) {
				// Network failures pass 0 with the message; server rejections pass their own
				// status instead.
				mLoadDataView.showMessage(0, msg);
			}

		});
	}

	public void findpwdCheck(String mobile, String code) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("verifycode", code);
		// Saved before the request, so they are kept even if the check fails; a later reset uses
		// the latest pair.
		this.userAccount = mobile;
		this.code = code;
		mEGHttp.post(URLs.FINDPWD_CHECK, params, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				EGLoger.i(tag, "findpwd check : " + result);
				_parseCheckResult(result);
			}

			@Override
			public void onUpdateSuccess(String result) {
			}

			@Override
			public void onError(String msg) {
				mLoadDataView.showMessage(0, msg);
			}

		});
	}

	public void reset(String pwd) {
		// The plain password is replaced by its MD5 digest before anything is sent.
		this.md5Pwd = EGEncrypt.MD5(pwd);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", userAccount);
		params.put("user_pwd", md5Pwd);
		params.put("verifycode", code);
		mEGHttp.post(URLs.FINDPWD_RESET, params, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				EGLoger.i(tag, "reset check : " + result);
				_parseResetResult(result);
			}

			@Override
			public void onUpdateSuccess(String result) {
			}

			@Override
			public void onError(String msg) {
				mLoadDataView.showMessage(0, msg);
			}

		});
	}

	private void _parseVerifyCodeResult(String result) {
		ResultMessage rm = new Gson().fromJson(new String(result),
				ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:
				// Status 0 only starts the countdown; nothing else in the reply is read.
				mLoadDataView.codeCountDown();
				break;

			default:
				EGLoger.i(tag, "error : " + errMsg);
				mLoadDataView.showMessage(errNo, errMsg);
				break;
			}
		}
	}

	private void _parseCheckResult(String result) {
		ResultMessage rm = new Gson().fromJson(new String(result),
				ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:
				// Only a passed check advances the view, so the reset step is reached after the
				// server accepts mobile and code.
				mLoadDataView.nextStep();
				break;

			default:
				EGLoger.i(tag, "error : " + errMsg);
				mLoadDataView.showMessage(errNo, errMsg);
				break;
			}
		}
	}

	private void _parseResetResult(String result) {
		ResultMessage rm = new Gson().fromJson(new String(result),
				ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:
				// Success passes 1 with the server message before the view is closed through
				// successBack.
				mLoadDataView.showMessage(1, errMsg);
				mLoadDataView.successBack();
				break;

			default:
				EGLoger.i(tag, "error : " + errMsg);
				mLoadDataView.showMessage(errNo, errMsg);
				break;
			}
		}
	}
}
