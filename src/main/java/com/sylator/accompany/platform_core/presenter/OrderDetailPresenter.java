/*
 * Loads one order's details and runs the actions on it (delete, debook, rating the server,
 * confirming consumption), showing each result in OrderDetailView. getData reads order_id from the
 * launching intent and stores it, and every other request sends that stored id, so getData must
 * run first or they send 0. Each request has its own parser with the same pattern: status 0
 * updates the view, 1001 and 1002 go to login, and other statuses show the server message.
 */
package com.sylator.accompany.platform_core.presenter;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_core.mode.OrderDetailInfo;
import com.sylator.accompany.platform_core.view.OrderDetailView;
import com.sylator.accompany.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailPresenter implements ICommonPresenter {
	
	protected EGActivity mActivity;
	private String tag;
	
	private OrderDetailView mLoadDataView;
	
	private EGHttp mEGHttp;
	
	/**
	 * Set only by getData. It stays 0 until then, and also when the intent has no order_id extra.
	 */
	private int order_id = 0;
	
	public OrderDetailPresenter(EGActivity activity, String tag){
		this.mActivity = activity;
		this.tag = tag;
		mEGHttp = new EGHttpImpl(activity, tag);
	}

	@Override
	public void createView() {
		mLoadDataView = new OrderDetailView(this.mActivity, this);
		mLoadDataView.onCreate();
	}
	
	public void clear(){
		mLoadDataView.clear();
	}
	
	// 获取订单详情
	@Override
	public void getData(String url) {
		// Read again on every call, so a repeated getData always uses the id the activity was
		// started with.
		order_id = mActivity.getIntent().getIntExtra("order_id", 0);
		String params = "?order_id=" + order_id;
		mEGHttp.get(URLs.GET_ORDER_DETAIL + params, false, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				EGLoger.i(tag, "orderdetail result = " + result);
				_parseOrderDetailResult(result);
			}

			@Override
			public void onError(String msg) {
				mLoadDataView.showMessage(0, msg);
			}

			@Override
			public void onUpdateSuccess(String result) {
			}
		});
	}
	
	// 删除订单
	public void delOrder(){
		String params = "?order_id=" + order_id;
		mEGHttp.get(URLs.ORDER_DELETE + params, false, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				EGLoger.i(tag, "order del result = " + result);
				_parseOrderDeleteResult(result);
			}

			@Override
			public void onError(String msg) {
				mLoadDataView.showMessage(0, msg);
			}

			@Override
			public void onUpdateSuccess(String result) {
			}
		});
	}
	
	// 退订
	public void debookOrder(int type){
		// The reason value is sent empty; type is passed on as given.
		String params = "?order_id=" + order_id + "&type=" + type + "&reason=";
		mEGHttp.get(URLs.ORDER_DEBOOK + params, false, new OnRequestListener() {
			@Override
			public void onSuccess(String result) {
				EGLoger.i(tag, "order debook result = " + result);
				_parseOrderDebookResult(result);
			}

			@Override
			public void onError(String msg) {
				mLoadDataView.showMessage(0, msg);
			}

			@Override
			public void onUpdateSuccess(String result) {
			}
		});
	}
	
	// 评论
	public void comment(int rating, int server_id){
		// Unlike the other actions this is a POST with form fields, and every value is sent as a
		// string.
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_id", "" + server_id);
		params.put("order_id", "" + order_id);
		params.put("score", "" + rating);
		mEGHttp.post(URLs.SERVER_COMMENT, params, new OnRequestListener() {
			@Override
			public void onSuccess(String result) {
				EGLoger.i(tag, "server comment result = " + result);
				_parseServerCommentResult(result);
			}

			@Override
			public void onError(String msg) {
				mLoadDataView.showMessage(0, msg);
			}

			@Override
			public void onUpdateSuccess(String result) {
			}
		});
	}
	
	// 消费确认
	public void consumeSure() {
		String params = "?order_id=" + order_id;
		mEGHttp.get(URLs.ORDER_CONSUME_SURE + params, false, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				EGLoger.i(tag, "order consume sure result = " + result);
				_parseConsumeSureResult(result);
			}

			@Override
			public void onError(String msg) {
				mLoadDataView.showMessage(0, msg);
			}

			@Override
			public void onUpdateSuccess(String result) {
			}
		});
	}
	
	/**
	 * Parses the raw text again to take the d object as OrderDetailInfo, stores it in the view,
	 * then refreshes the UI. A JSON error is only printed, and a response that parses to null
	 * shows nothing.
	 */
	private void _parseOrderDetailResult(String result){
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if(rm != null){
			String errMsg = rm.getM();
			int errNo = rm.getS();
			
			switch(errNo){
			case 0:
				try {
					JSONObject jsonData = new JSONObject(result).getJSONObject("d");
					if(jsonData != null){
						OrderDetailInfo info = new Gson().fromJson(jsonData.toString(), new TypeToken<OrderDetailInfo>(){}.getType());
						mLoadDataView.setOrderInfo(info);
						mLoadDataView.refreshUI();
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
	 * The server message is shown on success as well as on failure; success then calls
	 * successBack.
	 */
	private void _parseOrderDeleteResult(String result){
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if(rm != null){
			String errMsg = rm.getM();
			int errNo = rm.getS();
			
			switch(errNo){
			case 0:
				mLoadDataView.showMessage(errNo, errMsg);
				mLoadDataView.successBack();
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
	
	// 退订
	private void _parseOrderDebookResult(String result){
		// Same handling as the delete parser, but success goes to debookSuccessBack.
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if(rm != null){
			String errMsg = rm.getM();
			int errNo = rm.getS();
			
			switch(errNo){
			case 0:
				mLoadDataView.showMessage(errNo, errMsg);
				mLoadDataView.debookSuccessBack();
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
	
	// 评论
	private void _parseServerCommentResult(String result){
		// Success shows the server message, then calls refreshComment.
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if(rm != null){
			String errMsg = rm.getM();
			int errNo = rm.getS();
			
			switch(errNo){
			case 0:
				mLoadDataView.showMessage(errNo, errMsg);
				mLoadDataView.refreshComment();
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
	
	// 消费确认
	private void _parseConsumeSureResult(String result) {
		// Success shows the server message, then calls refreshConsumeSure; a response that parses
		// to null gives no feedback.
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();

			switch (errNo) {
			case 0:
				mLoadDataView.showMessage(errNo, errMsg);
				mLoadDataView.refreshConsumeSure();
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
}
