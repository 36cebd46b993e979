/*
 * Drives a paged list of service orders filtered by order status, plus accepting and deleting a
 * single order, and reports every outcome to SvrOrderListView. createView must run before any
 * request, because every callback writes to mLoadDataView. getData reads the offset and
 * order_status fields, which reload, loadMore and setOrderStatus set beforehand. Each response
 * body is an envelope read through ResultMessage: s is the code and m the message. Code 0 means
 * success, 1001 and 1002 send the user to login, and any other code is shown as a message.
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
import com.sylator.accompany.platform_core.mode.SvrOrderItem;
import com.sylator.accompany.platform_core.view.SvrOrderListView;
import com.sylator.accompany.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SvrOrderListPresenter implements ICommonPresenter{
	
	private String tag;
	protected EGActivity mActivity;
	
	private EGHttp mEGHttp;
	private SvrOrderListView mLoadDataView;
	
	/**
	 * Start index of the next page request; reload resets it to 0 and loadMore replaces it with
	 * the caller's value.
	 */
	private int offset 		= 0;
	private int order_status = Constants.ORDER_STATUS.BOOKING;
	
	public SvrOrderListPresenter(EGActivity activity,String tag){
		this.mActivity = activity;
		this.tag = tag;
		mEGHttp  = new EGHttpImpl(activity, tag);
	}

	@Override
	public void createView() {
		mLoadDataView = new SvrOrderListView(mActivity, this);
		mLoadDataView.onCreate();
	} 
	
	@Override
	public void getData(String url) {
		// The url argument is ignored; the endpoint and query come only from fields. For example,
		// with order_status at BOOKING and offset 20, the query asks for PAGE_SIZE items starting
		// at item 20. The refresh indicator is stopped on every outcome, errors included, before
		// the body is handled.
		String params = "?order_status="+order_status+"&offset=" + offset + "&limit=" + Constants.PAGE_SIZE;
		mEGHttp.get(URLs.GET_SVR_ORDER_LIST+params, false, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String resultData) {
				mLoadDataView.onRefreshComplete();
			}
			@Override
			public void onSuccess(String resultData) {
				EGLoger.i(tag, "orderlist result = "+ resultData);
				mLoadDataView.onRefreshComplete();
				_parseOrderListResult(resultData);
			}
			@Override
			public void onError(String result) {
				mLoadDataView.onRefreshComplete();
				mLoadDataView.showMessage(0, result);
			}
		});
	}
	
	/**
	 * Maps a tab index to a status code: 0 gives BOOKING, 1 TO_CONSUME, 2 CONSUMED, and any other
	 * index stores 0. Only the field changes; nothing is fetched until reload or loadMore runs.
	 */
	public void setOrderStatus(int index){
		int order_status = 0;
		if(index == 0){
			order_status = Constants.ORDER_STATUS.BOOKING;
		}else if(index == 1){
			order_status = Constants.ORDER_STATUS.TO_CONSUME;
		}else if(index == 2){
			order_status = Constants.ORDER_STATUS.CONSUMED;
		}
		
		this.order_status = order_status;
	}  
	
	/**
	 * Posts to the shared order-operation endpoint with type 1 and an empty reason;
	 * SvrRefuseReasonPresenter uses the same endpoint with type 2 and a typed reason.
	 */
	public void accept(int order_id){
		Map<String , String> params = new HashMap<String, String>();
		params.put("order_id", ""+order_id);
		params.put("type", "1");
		params.put("reason", "");
		
		mEGHttp.post(URLs.SVR_ORDER_OPER, params, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String resultData) {
				
			}
			@Override
			public void onSuccess(String resultData) {
				EGLoger.i(tag,"order accept result = " + resultData );
				_parseOrderOperResult(resultData);
			}
			@Override
			public void onError(String result) {
				mLoadDataView.showMessage(0, result);
			}
		});
	}
	
	/**
	 * Deletion goes out as a GET with order_id in the query. On code 0 the view removes an item on
	 * its own, so the view decides which row goes.
	 */
	public void delOrder(int order_id){
		String params = "?order_id=" + order_id;
		mEGHttp.get(URLs.SVR_ORDER_DELETE + params, false, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String resultData) {
				
			}
			
			@Override
			public void onSuccess(String resultData) {
				EGLoger.i(tag,"order del result = " + resultData );
				_parseOrderDeleteResult(resultData);
			}
			
			@Override
			public void onError(String resultData) {
				mLoadDataView.showMessage(0, resultData);
			}
		});
	}

	
	//重新刷新
	public void reload() {
		this.offset = 0;
		getData("");
	}

	//加载更多
	public void loadMore(int offset) {
		// The caller supplies the new offset: passing 20 fetches the page starting at item 20,
		// which the parser hands to addItemList.
		this.offset = offset;
		getData("");
	}
	
	public void toAllPage(){
		mLoadDataView.changePager(3);
	}
	
	public void removeItem(){
		mLoadDataView.removeItem();
	}
 
	
	/**********************************************************************************************************
	* *******************************************解析数据***************************************************
	* *********************************************************************************************************/
	
	private void _parseOrderListResult(String result){
		// Parses the body twice: Gson reads s and m into ResultMessage, then org.json pulls out
		// the d array, which Gson maps to SvrOrderItem objects. Gson yields null for an empty
		// body, and then no view method is called.
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if(rm != null){
			String errMsg = rm.getM();
			int errNo 	  = rm.getS();
			
			switch (errNo) {
				case 0:
					try {
						JSONObject resposeJSONObject = new JSONObject(result);
						// getJSONArray throws JSONException when d is missing or is not an array;
						// the catch below only prints it, so nothing is added to the view.
						JSONArray jsonArray = resposeJSONObject.getJSONArray("d");
						if(jsonArray != null){
							Gson gson = new Gson();
							List<SvrOrderItem> items = gson.fromJson(jsonArray.toString(), new TypeToken<List<SvrOrderItem>>() { }.getType());
							mLoadDataView.addItemList(items);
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
	
	private void _parseOrderOperResult(String result){
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if(rm != null){
			String errMsg = rm.getM();
			int errNo 	  = rm.getS();
			
			switch (errNo) {
				// On success the view switches to page 1 before the server message is shown.
				case 0:
					mLoadDataView.changePager(1);
					mLoadDataView.showMessage(errNo, errMsg);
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
	
	private void _parseOrderDeleteResult(String result){
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if(rm != null){
			String errMsg = rm.getM();
			int errNo 	  = rm.getS();
			
			switch (errNo) {
				case 0:
					mLoadDataView.removeItem();
					mLoadDataView.showMessage(errNo, errMsg);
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
