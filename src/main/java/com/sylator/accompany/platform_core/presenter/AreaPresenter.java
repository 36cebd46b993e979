/*
 * Loads the area list of the current city and hands it to AreaView. createView must run before
 * getData, because the request callbacks call the view. Each response is first read as a
 * ResultMessage for its status code s. A code of 0 parses the d array into AreaItem objects, 1001
 * and 1002 send the user to login, and any other code shows the server message m.
 */
package com.sylator.accompany.platform_core.presenter;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_core.mode.AreaItem;
import com.sylator.accompany.platform_core.view.AreaView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市区域选择
 */
public class AreaPresenter implements ICommonPresenter {

	protected EGActivity mActivity;
	private AreaView mLoadDataView;
	private EGHttp mEGHttp;

	public AreaPresenter(EGActivity mActivity, String tag) {
		this.mActivity = mActivity;
		mEGHttp = new EGHttpImpl(mActivity, tag);
	}

	@Override
	public void createView() {
		mLoadDataView = new AreaView(mActivity, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String uri) {
		// The uri argument is not used here; the city comes from Constants.CITYID.
		mEGHttp.get(URLs.GET_CITY_AREA + "?city_id=" + Constants.CITYID, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				_parseAreaResult(result);
			}

			@Override
			public void onError(String errMsg) {
				mLoadDataView.showMessage(0, errMsg);
			}
		});
	}

	private void _parseAreaResult(String result) {
		ResultMessage rm = new Gson().fromJson(result, ResultMessage.class);
		if (rm != null) {
			int errno = rm.getS();
			switch (errno) {
			case 0:
				try {
					// d is pulled out with org.json and turned back into text, so that Gson, given
					// a TypeToken, can build a List<AreaItem> despite generic erasure.
					JSONArray jd = new JSONObject(result).getJSONArray("d");
					List<AreaItem> list = new Gson().fromJson(jd.toString(), new TypeToken<List<AreaItem>>() {
					}.getType());
					mLoadDataView.addItemList(list);
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1001: // 未登录
			case 1002:
				mLoadDataView.toLogin();
				break;
			default:
				mLoadDataView.showMessage(errno, rm.getM());
				break;
			}
		}
	}
}
