/*
 * Presenter for the booking form for one server. getData reads server_id and an optional preset
 * place from the Intent and fetches the booking info. chooseServerTime loads the server's date
 * list once, caches it and opens the time picker. refreshPlace and refreshTime record the chosen
 * area and order time, and subscribeCommit posts them to create an order and opens the pay page.
 * server_id, area_id, order_time and dateList are shared across these calls, so getData has to run
 * before the other requests. Every parser sends status 0 to the success path, 1001 or 1002 to
 * login, and any other status to a message.
 */
package com.sylator.accompany.platform_core.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_core.mode.DateItem;
import com.sylator.accompany.platform_core.mode.OrderInfo;
import com.sylator.accompany.platform_core.mode.SubscribeInfo;
import com.sylator.accompany.platform_core.view.SubscribeView;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.NumberUtils;
import com.sylator.accompany.utils.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 陪玩申请控制器
 */

public class SubscribePresenter implements ICommonPresenter {

	protected EGActivity mActivity;
	private SubscribeView mLoadDataView;

	private EGHttp mEGHttp;
	private int server_id;
	/**
	 * Seconds timestamp as a string; it stays empty until refreshTime runs, and a commit made
	 * before that sends an empty order_time.
	 */
	private String order_time = ""; // 预约时间
	/**
	 * Stays -1 unless the Intent or refreshPlace sets it; in that case subscribeCommit sends the
	 * string "-1".
	 */
	private int area_id = -1; // 地点 id
	private String tag;
	/**
	 * Date cache filled only by _parseServerDateResult; while it is non-empty, chooseServerTime
	 * skips the network.
	 */
	private List<DateItem> dateList = new ArrayList<DateItem>();

	/**
	 * Only stored and returned through setAreaIndex/getAreaIndex; nothing in this class reads it.
	 */
	private int areaIndex = 0; // 地点列表选中的下标

	public SubscribePresenter(EGActivity mActivity, String tag) {
		this.mActivity = mActivity;

		this.tag = tag;
		mEGHttp = new EGHttpImpl(mActivity, tag);
	}

	@Override
	public void createView() {
		mLoadDataView = new SubscribeView(mActivity, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String uri) {
		Intent intent = mActivity.getIntent();
		// Falls back to 0 when the extra is absent, and that 0 is then sent in every request.
		server_id = intent.getIntExtra("server_id", 0);
		area_id = intent.getIntExtra("area_id", -1);
		String areaName = intent.getStringExtra("area_name");
		String addr = intent.getStringExtra("address");
		// area_id is taken from the Intent either way; the place text is pushed to the view only
		// when an address was passed.
		if (!TextUtils.isEmpty(addr)) {
			mLoadDataView.refreshPlace(areaName, addr);
		}
		String param = "?server_id=" + server_id;
		mEGHttp.get(URLs.GET_SUBSCRIBE_INFO + param, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				_parseSubscribeResult(result);
			}

			@Override
			public void onError(String errMsg) {
				mLoadDataView.showMessage(0, errMsg);
			}
		});
	}

	/**
	 * 预约时间中转 <br/>
	 * 如果没有在内存中，则查网络获取，否则从内存中直接跳页面
	 */
	public void chooseServerTime() {
		// An empty server response also leaves the list empty, so the next call fetches again
		// instead of opening the picker.
		if (dateList.isEmpty()) {
			getServerDate();
		}
		else {
			mLoadDataView.toTimeChoose(server_id, dateList);
		}
	}

	/**
	 * 获取server时间
	 */
	public void getServerDate() {
		String param = "?server_id=" + server_id;
		mEGHttp.get(URLs.GET_SUBSCRIBE_DATE + param, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				EGLoger.i(tag, "serverdate result = " + result);
				_parseServerDateResult(result);
			}

			@Override
			public void onError(String errMsg) {
				mLoadDataView.showMessage(0, errMsg);
			}
		});
	}

	/**
	 * 预约提交
	 */
	public void subscribeCommit(String address) {
		Map<String, String> map = new HashMap<String, String>();
		// All values are sent as strings, e.g. server_id 12 becomes "12" and an unset area becomes
		// "-1".
		map.put("server_id", "" + server_id);
		map.put("area_id", "" + area_id);
		map.put("order_time", order_time);
		map.put("address", address);
		mEGHttp.post(URLs.SUBSCRIBE_ORDER_COMMIT, map, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				_parseOrderResult(result);
			}

			@Override
			public void onError(String errMsg) {
				mLoadDataView.showMessage(0, errMsg);
			}
		});
	}

	/**
	 * 刷新地点 信息
	 * 
	 * @param id
	 * @param name
	 */
	public void refreshPlace(int id, String name) {
		area_id = id;
		// The view gets the new area name with an empty address string.
		mLoadDataView.refreshPlace(name, "");
	}

	public int getAreaIndex() {
		return areaIndex;
	}

	public void setAreaIndex(int index) {
		areaIndex = index;
	}

	/**
	 * 根据时间重新刷新 预约时间
	 * 
	 * @param selecTime
	 *            yyyy/MM/dd HH:mm
	 */
	public void refreshTime(String selecTime, int dayIndex, int timeIndex) {
		// ":00" is appended so the "yyyy/MM/dd HH:mm" input matches the seconds pattern before it
		// is converted to a seconds timestamp.
		order_time = TimeUtils.date2TimeStamp(selecTime + ":00", "yyyy/MM/dd HH:mm:ss"); // 拿到秒时间戳
		// For the four slots 00:00, 00:30, 01:00 and 01:30 the picked date is moved forward one
		// day: a timestamp T becomes T + 86400 (24*60*60). Both the displayed text and order_time
		// then use the shifted value. The matching is on the last five characters, so a time such
		// as "10:00" does not match "00:00".
		if (selecTime.endsWith("00:00") || selecTime.endsWith("00:30") || selecTime.endsWith("01:00")
				|| selecTime.endsWith("01:30")) {
			int timestamp = NumberUtils.StrToInt(order_time);
			timestamp += 24 * 60 * 60;
			selecTime = TimeUtils.getStandardTime(timestamp);
			order_time = timestamp + "";
		}
		mLoadDataView.refreshTime(selecTime, dayIndex, timeIndex);
	}

	/**
	 * 解析预约信息
	 * 
	 * @param result
	 */
	private void _parseSubscribeResult(String result) {
		// The whole body is parsed once for the status (getS) and message (getM); the "d" payload
		// is read again separately with org.json.
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errno = rm.getS();
			switch (errno) {
			case 0:
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// If "d" is missing or is not an object, getJSONObject throws, and the catch
					// only prints the trace, so the view gets no update.
					JSONObject jd = jsonObject.getJSONObject("d");
					if (jd != null) {
						SubscribeInfo info = new Gson().fromJson(jd.toString(), new TypeToken<SubscribeInfo>() {
						}.getType());
						mLoadDataView.setSubscribeInfo(info);
						mLoadDataView.refreshUI();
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

	/**
	 * 解析server日期列表
	 * 
	 * @param result
	 */
	private void _parseServerDateResult(String result) {
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errno = rm.getS();
			switch (errno) {
			case 0:
				JSONArray jd;
				try {
					jd = new JSONObject(result).getJSONArray("d");
					if (jd != null) {
						List<DateItem> list = new Gson().fromJson(jd.toString(), new TypeToken<List<DateItem>>() {
						}.getType());
						// Clear then addAll replaces the cached dates instead of adding to them.
						dateList.clear();
						dateList.addAll(list);
						// Opens the picker straight after a fetch, so the first chooseServerTime
						// call still navigates once the data arrives.
						mLoadDataView.toTimeChoose(server_id, dateList);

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

	/**
	 * 解析生成订单 的情况
	 * 
	 * @param result
	 */
	private void _parseOrderResult(String result) {
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errno = rm.getS();
			switch (errno) {
			case 0:
				JSONObject jd;
				try {
					jd = new JSONObject(result).getJSONObject("d");
					if (jd != null) {
						OrderInfo info = new Gson().fromJson(jd.toString(), new TypeToken<OrderInfo>() {
						}.getType());
						EGLoger.i(tag, "order info = " + info);
						// The pay page opens only when "d" parsed to an OrderInfo; a null result
						// only logs.
						if (info != null) {
							mLoadDataView.toPayPage(info.getPay_id(), info.getOrder_id());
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
