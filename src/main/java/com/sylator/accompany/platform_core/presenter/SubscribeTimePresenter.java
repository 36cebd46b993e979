/*
 * Presenter for the time-slot screen. getData takes the date list and server_id from the Intent
 * and gives the dates to SubscribeTimeView. getTime then fetches the slots for one day, and
 * _parseServerTimeResult passes them to the view. getData must run before getTime, because the
 * query uses the server_id it stores. Slots at 00:00, 00:30, 01:00 and 01:30 get the view's extra
 * text, the same four times that SubscribePresenter.refreshTime shifts to the next day.
 */
package com.sylator.accompany.platform_core.presenter;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_core.mode.DateItem;
import com.sylator.accompany.platform_core.mode.TimeInfo;
import com.sylator.accompany.platform_core.mode.TimeItem;
import com.sylator.accompany.platform_core.view.SubscribeTimeView;
import com.sylator.accompany.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间选择
 */

public class SubscribeTimePresenter implements ICommonPresenter {

	protected EGActivity mActivity;
	private SubscribeTimeView mLoadDataView;
	private EGHttp mEGHttp;
	private int timestamp;
	private int server_id;
	private String tag;

	public SubscribeTimePresenter(EGActivity mActivity, String tag) {
		this.mActivity = mActivity;
		this.tag = tag;
		mEGHttp = new EGHttpImpl(mActivity, tag);
	}

	@Override
	public void createView() {
		mLoadDataView = new SubscribeTimeView(mActivity, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String uri) {
		// The extra key "subscribDate" must match the sender's key; a null or empty list only
		// produces a log line.
		List<DateItem> list = (List<DateItem>) mActivity.getIntent().getSerializableExtra("subscribDate");
		// Defaults to 0 if absent; getTime then queries with server_id=0.
		server_id = mActivity.getIntent().getIntExtra("server_id", 0);
		if (list != null && !list.isEmpty()) {
			mLoadDataView.addDateList(list);
		}
		else {
			EGLoger.i(tag, "no time list found");
		}
	}

	/**
	 * 获取server 时间列表
	 */
	public void getTime(int timestamp) {
		this.timestamp = timestamp;
		// Both values go in the query string, e.g. "?server_id=5&timestamp=T" for server 5 and day
		// T.
		String param = "?server_id=" + server_id + "&timestamp=" + this.timestamp;
		mEGHttp.get(URLs.GET_SUBSCRIBE_TIME + param, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				EGLoger.i(tag, "server time result = " + result);
				_parseServerTimeResult(result);
			}

			@Override
			public void onError(String errMsg) {
				mLoadDataView.showMessage(0, errMsg);
			}
		});
	}

	private void _parseServerTimeResult(String result) {
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errno = rm.getS();
			switch (errno) {
			case 0:
				JSONObject jd;
				try {
					// "d" must be a JSON object here; if it is missing or not an object, the
					// exception is caught and no slots are shown.
					jd = new JSONObject(result).getJSONObject("d");
					if (jd != null) {
						TimeInfo info = new Gson().fromJson(jd.toString(), new TypeToken<TimeInfo>() {
						}.getType());
						if (info != null) {
							mLoadDataView.setTimeInfo(info);
							List<TimeItem> list = info.getTime_list();
							if (!list.isEmpty()) {
								int len = list.size();
								// Read once before the loop; every early slot is tagged with this
								// same text.
								String extraStr = mLoadDataView.getExtraStr();
								for (int i = 0; i < len; i++) {
									TimeItem item = list.get(i);
									if (item != null) {
										// The comparison is exact, so only these four strings are
										// tagged; a value like "00:15" or "0:30" is not.
										String time = item.getTime();
										if (time.equals("00:00") || time.equals("00:30") || time.equals("01:00")
												|| time.equals("01:30")) { // %%% 以后时间协议要改成零头的话，这里要尤其注意
											// The TimeItem inside the list is changed in place
											// before the list is handed to the view.
											list.get(i).setExtra(extraStr);
										}
									}
								}
							}
							mLoadDataView.addItemList(info.getTime_list());
						}
					}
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
				mLoadDataView.showMessage(errno, errMsg);
				break;
			}
		}
	}
}
