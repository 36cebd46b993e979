/*
 * Presenter for an order detail screen on the server side. getData shows the SvrOrderItem passed
 * in the Intent directly; if there is none, it reads order_id and fetches the detail over the
 * network. order_id is shared by both paths and by delOrder, which asks for that order to be
 * deleted and closes the screen on success. Status codes follow the other presenters: 0 means
 * success, 1001 or 1002 lead to login, and any other code is shown as a message.
 */
package com.sylator.accompany.platform_core.presenter;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_core.mode.SvrOrderItem;
import com.sylator.accompany.platform_core.view.SvrOrderDetailView;
import com.sylator.accompany.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务者 订单详情
 * 
 */

public class SvrOrderDetailPresenter implements ICommonPresenter {

	protected EGActivity mActivity;
	private SvrOrderDetailView mLoadDataView;

	private EGHttp mEGHttp;
	private String tag;
	/**
	 * Stays 0 if the Intent has neither an orderInfo nor an order_id extra; requests then send
	 * order_id=0.
	 */
	private int order_id = 0;

	public SvrOrderDetailPresenter(EGActivity mActivity, String tag) {
		this.mActivity = mActivity;
		this.tag = tag;

		mEGHttp = new EGHttpImpl(mActivity, tag);
	}

	@Override
	public void createView() {
		mLoadDataView = new SvrOrderDetailView(mActivity, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String uri) {
		SvrOrderItem item = (SvrOrderItem) mActivity.getIntent().getSerializableExtra("orderInfo");
		if (item != null) {
			// The id is taken from the passed item, so a later delOrder targets this order without
			// any fetch.
			order_id = item.getOrder_id();
			mLoadDataView.setOrderInfo(item);
			mLoadDataView.refreshUI();
		}
		else {
			// Fallback path: only the id arrived, so the detail is loaded from the network.
			order_id = mActivity.getIntent().getIntExtra("order_id", 0);
			getData();
		}
	}

	/**
	 * 获取订单详情信息
	 */
	public void getData() {
		String param = "?order_id=" + order_id;
		mEGHttp.get(URLs.GET_SVR_ORDER_DETAIL + param, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				EGLoger.i(tag, "svr order detail result = " + result);
				_parseSvrOrderDetailResult(result);
			}

			@Override
			public void onError(String errMsg) {
				mLoadDataView.showMessage(0, errMsg);
			}
		});
	}

	/**
	 * 解析订单信息
	 * 
	 * @param result
	 */
	private void _parseSvrOrderDetailResult(String result) {
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errno = rm.getS();
			switch (errno) {
			case 0:
				JSONObject jd;
				try {
					// If "d" is missing or is not an object, the JSONException is caught and
					// printed, and the view keeps its previous content.
					jd = new JSONObject(result).getJSONObject("d");
					if (jd != null) {
						SvrOrderItem info = new Gson().fromJson(jd.toString(), new TypeToken<SvrOrderItem>() {
						}.getType());
						mLoadDataView.setOrderInfo(info);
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
	 * 删除订单
	 * 
	 */
	public void delOrder() {
		String param = "?order_id=" + order_id;
		// Deletion is requested with a GET carrying order_id in the query string, the same id used
		// by the detail request.
		mEGHttp.get(URLs.SVR_ORDER_DELETE + param, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				EGLoger.i(tag, "svr order detail del result = " + result);
				_parseSvrOrderDeleteResult(result);
			}

			@Override
			public void onError(String errMsg) {
				mLoadDataView.showMessage(0, errMsg);
			}
		});
	}

	/**
	 * 解析删除订单结果
	 * 
	 * @param result
	 */
	private void _parseSvrOrderDeleteResult(String result) {
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errno = rm.getS();
			switch (errno) {
			case 0:
				// On success the server's message is shown first, then successBack is called.
				mLoadDataView.showMessage(errno, errMsg);
				mLoadDataView.successBack();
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
