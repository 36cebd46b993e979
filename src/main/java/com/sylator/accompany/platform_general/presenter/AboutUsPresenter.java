/*
 * Builds the about-us screen and asks the server whether a newer app version exists. createView
 * must run before getData, because the response handler writes to the view that createView makes.
 * getData ignores its url argument and always queries the newest-version endpoint with the
 * installed version name. processVersionData then routes the reply by its status code to the view,
 * to the login screen or to a toast.
 */
package com.sylator.accompany.platform_general.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.platform_general.view.AboutUsView;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.ToastUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AboutUsPresenter<br/>
 * 关于我们的Presenter
 * 
 */
public class AboutUsPresenter implements ICommonPresenter {

	private AboutUsView aboutUsView;
	private EGHttp mEgHttp;
	private String tag;
	private EGActivity mActivity;

	public AboutUsPresenter(EGActivity mActivity,String tag) {
		this.mActivity = mActivity;
		this.tag = tag;
		this.mEgHttp = new EGHttpImpl(mActivity,tag);
	}
	
	@Override
	public void createView() {
		aboutUsView = new AboutUsView(mActivity, this);
		aboutUsView.onCreate();
	}

	@Override
	public void getData(String url) {
		// The query marks type 2 and appends the installed version name; a version name of 1.0.3
		// gives "?type=2&version=1.0.3".
		String getNewestVerUrl = "?type=2&version=" + EGApplication.getAppVersionName();
		mEgHttp.get(URLs.GET_NEWEST_VERSION + getNewestVerUrl, false, new OnRequestListener() {
			
			@Override
			public void onUpdateSuccess(String result) {
			
			}
			
			@Override
			public void onSuccess(String result) {
				processVersionData(result);
			}
			
			// Network failures are dropped, so the view shows neither a new version nor the
			// no-update message.
			@Override
			public void onError(String msg) {
			}
		});
	}

	/**
	 * 解析版本json
	 * @param result
	 */
	private void processVersionData(String result) {
		// Stays empty unless a non-empty "newest" object supplies a version, and that emptiness is
		// what triggers notNewVersion below.
		String version = "";
		ResultMessage rm = new Gson().fromJson(new String(result),
				ResultMessage.class);
		if (null != rm) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
				// 操作成功
				case 0:
					try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject data = jsonObject.getJSONObject("d");
							Object obj = data.get("newest");
							// Any non-object value for "newest", or an empty object, leaves
							// version empty and is reported as no new version.
							if(obj instanceof JSONObject){
								JSONObject jsonVersion = (JSONObject) obj;
								if(jsonVersion.length()>0){
									version= jsonVersion.getString("version");
									String description = jsonVersion.getString("description");
									String newVersionUrl = jsonVersion.getString("upgrade_url");
									aboutUsView.showNewVersion(version, description, newVersionUrl);
								}
							}
							if(TextUtils.isEmpty(version)){
								aboutUsView.notNewVersion();
							}
					} catch (JSONException e) {
						// A missing "d", "newest" or version field only prints a stack trace, so
						// neither view method runs.
						e.printStackTrace();
					}
					break;
				// 用户尚未登录
				case 1001:
					// 用户登录信息已超时
				case 1002:
					// Codes 1001 and 1002 share this branch and open LoginActivity.
					mActivity.showActivity(mActivity, LoginActivity.class);
					break;
				default:
					// Any other status logs the server message and shows it as a short toast.
					EGLoger.i(tag, "error : " + errMsg);
					ToastUtil.showToast(mActivity, errMsg, Toast.LENGTH_SHORT);
					break;
			}
		}
	}
}
