/*
 * Drives the user info screen: createView builds a UserInfoView that calls back into this
 * presenter, and the other methods fetch the balance, log out, change the sex field and pass
 * camera results on. Each server reply is parsed as a ResultMessage; an s value of 0 takes the
 * success path, and any other value is shown through the view with its m text. A successful logout
 * clears the cached balance and login status, and a successful sex edit updates the view's
 * MineInfo and stores it under "user_account_info" before refreshing. createView must run before
 * any reply arrives, because every callback uses mLoadDataView.
 */
package com.sylator.accompany.platform_general.presenter;

import android.app.Activity;
import android.content.Intent;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.common.task.StoreTask;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_general.activity.PhotoClipActivity;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.platform_general.mode.ServerAreaInfo;
import com.sylator.accompany.platform_general.view.UserInfoView;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.LoginStatus;
import com.sylator.accompany.utils.SharePreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoPresenter implements ICommonPresenter {
	/**
	 * Set only by createView, so it stays null until that has been called.
	 */
	private UserInfoView mLoadDataView;
	protected EGActivity mActivity;
	private EGHttp mEGHttp;
	private String tag;
	private UserAccessPresenter access;
	/**
	 * Shared with the view, and used again in onActivityResult to handle the chosen picture.
	 */
	private CameraPresenter cameraPresenter;
	/**
	 * Holds the locally cached balance, which a successful logout removes.
	 */
	private SharePreferenceUtil share;

	public UserInfoPresenter(EGActivity activity, String reqTag,
			CameraPresenter cameraPresenter) {
		this.mActivity = activity;
		this.tag = reqTag;
		// The logout client and mEGHttp are built with the same request tag.
		this.access = new UserAccessPresenter(mActivity, reqTag);
		this.mEGHttp = new EGHttpImpl(activity, reqTag);
		this.cameraPresenter = cameraPresenter;
		share = new SharePreferenceUtil(mActivity);
	}

	/**
	 * 初始化view
	 */
	public void createView() {
		mLoadDataView = new UserInfoView(mActivity, this, cameraPresenter);
		mLoadDataView.onCreate();
	}

	/**
	 * The params argument is ignored; loading data here only refreshes the balance.
	 */
	@Override
	public void getData(String params) {
		getRemaining();
	}

	public void logout() {
		access.logout(new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				EGLoger.i(tag, "logout result = " + result);
				_parseLogoutResult(result);
			}

			@Override
			public void onError(String msg) {

			}
		});
	}

	private void _parseLogoutResult(String data) {
		String errMsg;
		int errNo;
		Gson gson = new Gson();
		// If the reply parses to null, the method returns and the view is never told.
		ResultMessage rm = gson.fromJson(new String(data), ResultMessage.class);
		if (rm != null) {
			errMsg = rm.getM();
			errNo = rm.getS();
			switch (errNo) {
			// Success clears local state first, so the view's successBack runs against a
			// logged-out app.
			case 0:
				// 移除缓存的用户余额
				share.removeUserRemaining();
				// 清空用户登录状态
				LoginStatus.removeLoginStatus(mActivity);
				mLoadDataView.successBack();
				break;

			default:
				EGLoger.i(tag, "error : " + errMsg);
				mLoadDataView.showMessage(errNo, errMsg);
				break;
			}
		}
	}

	public void getRemaining() {
		// A new UserRemainingPresenter is made on each call; it also caches the balance it
		// fetches.
		UserRemainingPresenter remainingPresenter = new UserRemainingPresenter(
				mActivity, tag);

		remainingPresenter.getRemaining(new AsyncPresenter() {

			@Override
			public void onSuccess(String result) {
				// The result is the acc_fee string from the reply's d object.
				mLoadDataView.refreshRemaining(result);
			}

			@Override
			public void onError(String error) {
				// Errors are shown with code 0, the same code used for success messages.
				mLoadDataView.showMessage(0, error);
			}

			@Override
			public void onCancelled() {

			}
		});

	}

	/**
	 * Reads the "server_area" array into ServerAreaInfo objects with Gson and returns null if the
	 * key is missing or the JSON does not parse. The cast works because Gson fills a List target
	 * with an ArrayList.
	 */
	private ArrayList<ServerAreaInfo> getServerArea(JSONObject jsonObj) {

		List<ServerAreaInfo> infos = null;
		try {
			JSONArray areaArray = jsonObj.getJSONArray("server_area");
			Type type = new TypeToken<List<ServerAreaInfo>>() {
			}.getType();
			Gson gson = new Gson();
			infos = gson.fromJson(areaArray.toString(), type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return (ArrayList<ServerAreaInfo>) infos;
	}

	/**
	 * Holds the value most recently passed to editSex, so the reply handler can apply it once the
	 * server confirms.
	 */
	private int sex;

	public void editSex(int sex) {
		this.sex = sex;
		Map<String, String> params = new HashMap<String, String>();
		// Sent as a decimal string, so a sex of 1 is posted as "1".
		params.put("sex", sex + "");
		mEGHttp.post(URLs.EDIT_USERINFO, params, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {
			}

			@Override
			public void onSuccess(String result) {
				EGLoger.i(tag, "edit sex result : " + result);
				_parseEditResult(result);
			}

			@Override
			public void onError(String msg) {
				mLoadDataView.showMessage(0, msg);
			}
		});
	}

	private void _parseEditResult(String data) {
		String errMsg;
		int errNo;
		Gson gson = new Gson();
		ResultMessage rm = gson.fromJson(new String(data), ResultMessage.class);
		if (rm != null) {
			errMsg = rm.getM();
			errNo = rm.getS();
			switch (errNo) {
			case 0:

				// The server's message is shown on success as well.
				mLoadDataView.showMessage(errNo, errMsg);
				// When the view has no MineInfo, the server change is still shown, but nothing is
				// stored and the UI is not refreshed.
				MineInfo info = mLoadDataView.getInfo();
				if (info != null) {
					info.setSex(sex);
					// 将修改后的用户信息写入本地缓存
					StoreTask<MineInfo> storeTask = new StoreTask<MineInfo>(
							mActivity, "user_account_info",
							1, new AsyncPresenter() {

								@Override
								public void onSuccess(String result) {
									// The UI is refreshed only after the cache write succeeds, so
									// it reflects the stored info.
									mLoadDataView.refreshUI();
								}

								@Override
								public void onError(String error) {

								}

								@Override
								public void onCancelled() {

								}
							});
					storeTask.execute(info);
				}
				break;
			default:
				EGLoger.i(tag, "error : " + errMsg);
				mLoadDataView.showMessage(errNo, errMsg);

				break;
			}
		}
	}

	public void refreshUI() {
		mLoadDataView.refreshUI();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		EGLoger.e("requestCode", requestCode + "resultCode:" + resultCode);
		// Only request code 1 with RESULT_OK is handled; the picture is passed to cameraPresenter
		// together with PhotoClipActivity as the target, and every other result is ignored.
		if (requestCode == 1) {

			switch (resultCode) {

			case Activity.RESULT_OK:
				cameraPresenter.dealPicture(requestCode, resultCode, data,
						PhotoClipActivity.class);
				break;
			default:
				break;
			}
		}

	}

}
