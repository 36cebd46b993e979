/*
 * Pages the user's favourites from URLs.GET_FAVOR_LIST into a FavorListView, twenty items per
 * request. The offset field carries the paging position: reload resets it to 0 and clears the
 * view, loadMore sets it to a value the caller supplies, and both then call getData. Each response
 * ends the view's refresh state before _parseFavorListResult reads the status. On 0 the "d" array
 * becomes FavorItem objects appended to the view, statuses 1001 and 1002 open LoginActivity, and
 * any other status is toasted. createView must run before any request.
 */
package com.sylator.accompany.platform_general.presenter;

import android.widget.Toast;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_general.activity.LoginActivity;
import com.sylator.accompany.platform_general.mode.FavorItem;
import com.sylator.accompany.platform_general.view.FavorListView;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavorListPresenter implements ICommonPresenter {

	private FavorListView mFavorListView;
	private EGActivity mActivity;
	private EGHttp mEGHttp;
	private String tag;
	/**
	 * Start index sent with the next request; it keeps its value between calls until reload or
	 * loadMore changes it.
	 */
	private int offset = 0;

	public FavorListPresenter(EGActivity mActivity, String tag) {
		this.mActivity = mActivity;
		this.tag = tag;
		mEGHttp = new EGHttpImpl(mActivity, tag);
	}

	@Override
	public void createView() {
		mFavorListView = new FavorListView(mActivity, this);
		mFavorListView.onCreate();
	}

	@Override
	public void getData(String url) {
		// The url argument is ignored; with offset 40 this builds "?offset=40&limit=20" appended
		// to the fixed endpoint.
		String params = "?offset=" + offset + "&limit=20";
		mEGHttp.get(URLs.GET_FAVOR_LIST + params, false,
				new OnRequestListener() {

					@Override
					public void onSuccess(String result) {
						EGLoger.i(tag, "favorlist result = " + result);
						// Refresh ends before parsing, so the view leaves its loading state even
						// when the body yields no items.
						mFavorListView.onRefreshComplete();
						_parseFavorListResult(result);
					}

					@Override
					public void onUpdateSuccess(String result) {
						mFavorListView.onRefreshComplete();
					}

					@Override
					public void onError(String msg) {
						mFavorListView.onRefreshComplete();
						ToastUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
					}

				});
	}
	
	public void reload(){
		offset = 0;
		// The view is cleared first so the first page replaces the old rows instead of following
		// them.
		mFavorListView.reset();
		getData("");
	}
	
	public void loadMore(int offset){
		// The value is used as given, not added to the current offset, so loadMore(20) requests
		// items starting at index 20.
		this.offset = offset;
		getData("");
	}
	
	public void removeItem(int position){
		mFavorListView.removeItem(position);
	}

	private void _parseFavorListResult(String result) {
		ResultMessage rm = new Gson().fromJson(new String(result),
				ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:
				try {
					// The reply is read again with org.json to extract the "d" array, which Gson
					// then maps to a typed list through the TypeToken.
					JSONObject json = new JSONObject(result);
					JSONArray jsonArray = json.getJSONArray("d");
					if (jsonArray != null) {
						List<FavorItem> items = new Gson()
								.fromJson(
										jsonArray.toString(),
										new TypeToken<List<FavorItem>>() {
										}.getType());
						EGLoger.i(tag, "favor list = "
								+ items);
						mFavorListView.addItemList(items);
					}

				} catch (JSONException e) {
					// A missing or non-array "d" throws JSONException, which is only printed, so
					// the view gets no new items.
					e.printStackTrace();
				}
				break;
			case 1001:
			// Both statuses send the user to the login screen instead of showing the message.
			case 1002:
				mActivity.showActivity(mActivity, LoginActivity.class);
				break;
			default:
				EGLoger.i(tag, "error : " + errMsg);
				ToastUtil.showToast(mActivity, errMsg, Toast.LENGTH_SHORT);
				break;
			}
		}
	}

}
