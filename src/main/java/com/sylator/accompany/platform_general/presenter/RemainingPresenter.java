/*
 * Fetches the logged-in user's remaining service-time records. It sends a GET with the user id in
 * the query string, parses the reply's "d" array into RemainingItem objects and hands the list to
 * RemainingView. The url argument of getData is ignored, because the endpoint is fixed. createView
 * must run first, because both the success path and the error path report to the view it builds.
 */
package com.sylator.accompany.platform_general.presenter;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_general.mode.RemainingItem;
import com.sylator.accompany.platform_general.view.RemainingView;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.LoginStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务剩余时长供应层
 * 
 */
public class RemainingPresenter implements ICommonPresenter {

	protected EGActivity mActivity;

	private String tag;

	private RemainingView mLoadDataView;

	private EGHttp mEGHttp;

	public RemainingPresenter(EGActivity mActivity, String tag) {
		this.mActivity = mActivity;
		this.tag = tag;
		mEGHttp = new EGHttpImpl(mActivity, tag);
	}

	@Override
	public void createView() {
		mLoadDataView = new RemainingView(mActivity, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String url) {

		// GET
		String params = "?user_id=" + LoginStatus.getLoginInfo(mActivity).getUser_id();

		mEGHttp.get(URLs.GET_REMAINING_RECORDS + params, false,
				new OnRequestListener() {

					@Override
					public void onSuccess(String response) {
						EGLoger.i(tag, "remaining result : " + response);

						_parseRemainingResult(response);
					}

					@Override
					public void onError(String errorMsg) {
						// Network errors have no server status and are shown with code 0.
						mLoadDataView.showMessage(0, errorMsg);
					}

					@Override
					public void onUpdateSuccess(String appMessage) {

					}
				});

	}

	/**
	 * 解析服务剩余时长结果
	 * 
	 * @param response
	 */
	private void _parseRemainingResult(String response) {
		Gson gson = new Gson();
		// The status envelope is parsed first; a null result ends parsing without telling the
		// view.
		ResultMessage rm = gson.fromJson(new String(response),
				ResultMessage.class);

		if (rm == null)
			return;

		String errMsg = rm.getM();
		int errNo = rm.getS();

		// Status 0 fills the list; any other status is logged and shown with the server's code and
		// message.
		switch (errNo) {
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(response);
				// The records arrive as an array under "d"; a missing array throws JSONException,
				// which is caught and printed, leaving the list unchanged.
				JSONArray jsonArray = jsonObj.getJSONArray("d");
				if (jsonArray != null) {
					List<RemainingItem> items = new Gson().fromJson(
							jsonArray.toString(),
							new TypeToken<List<RemainingItem>>() {
							}.getType());

					// The whole parsed list is passed at once, with no paging.
					mLoadDataView.addItemList(items);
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
