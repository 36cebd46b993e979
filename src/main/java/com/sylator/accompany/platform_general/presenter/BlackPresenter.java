/*
 * Loads and edits the blacklist shown by BlackView. getData fetches the list from the given url,
 * parseResult turns the "d" array into BlackInfo items for the view, and delBlack removes one
 * entry by id and tells the view which item went. createView must run first, since every callback
 * writes to the view. Network errors are ignored by all requests.
 */
package com.sylator.accompany.platform_general.presenter;

import android.content.Intent;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_general.mode.BlackInfo;
import com.sylator.accompany.platform_general.view.BlackView;
import com.sylator.accompany.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackPresenter implements ICommonPresenter {

	private EGHttpImpl egHttpImpl;
	protected EGActivity mActivity;
	private String tag;
	private BlackView mLoadDataView;

	public BlackPresenter(EGActivity mActivity, String tag) {
		this.mActivity = mActivity;
		this.tag = tag;
		this.egHttpImpl = new EGHttpImpl(mActivity, tag);

	}

	@Override
	public void createView() {
		mLoadDataView = new BlackView(mActivity, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String url) {
		EGLoger.e("url:", url + "");
		egHttpImpl.get(url, false, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				EGLoger.e(tag, result);
				parseResult(result);
			}

			@Override
			public void onUpdateSuccess(String result) {
			}

			@Override
			public void onError(String msg) {
			}
		});
	}

	/**
	 * Status 0 appends the parsed items and ends the refresh, 1001 and 1002 send the user to
	 * login, and any other code goes to the view with its number and message.
	 */
	private void parseResult(String result) {
		ResultMessage rm = new Gson().fromJson(new String(result),
				ResultMessage.class);
		if (null != rm) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:

				try {
					JSONObject jsonObject = new JSONObject(result);
					// A missing or non-array "d" throws JSONException, which is only printed, so
					// onRefreshComplete is not called in that case.
					JSONArray array = jsonObject.getJSONArray("d");
					if (null != array) {
						// The array is turned back into a string and read by Gson as a typed List
						// of BlackInfo through the TypeToken.
						List<BlackInfo> infos = new Gson().fromJson(array.toString(),
								new TypeToken<List<BlackInfo>>() {
								}.getType());
						mLoadDataView.addItemList(infos);
						mLoadDataView.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1001:
			case 1002:
				mLoadDataView.toLogin();
				break;
			default:
				mLoadDataView.showMessage(errNo, errMsg);
				break;
			}

		}
	}

	/**
	 * info is final so the callback can pass the same object to updateDelUI; the id goes as a
	 * string, so id 7 is sent as "7".
	 */
	public void delBlack(final BlackInfo info) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", info.getId() + "");
		egHttpImpl.post(URLs.DEL_BLACK, map, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {

				EGLoger.i("result:", result);
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (null != rm) {
					String errMsg = rm.getM();
					int errNo = rm.getS();

					switch (errNo) {
					case 0:
						mLoadDataView.showMessage(errMsg);
						mLoadDataView.updateDelUI(info);
						break;
					// A non-zero status is dropped without a message, and the list stays
					// unchanged.
					default:
						break;
					}
				}
			}

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onError(String msg) {

			}
		});

	}

	public void refreshData(int requestCode, int resultCode, Intent data) {
		// Activity results are passed straight to the view unchanged.
		mLoadDataView.refreshData(requestCode, resultCode, data);

	}

}
