/*
 * Manages a paged list of sign records and the current sign info, posts new signs, and reports
 * everything to SvrSignView. createView must run first, since every callback uses mLoadDataView.
 * getData pages with the offset field that reload and loadMore set. getSignData fetches one info
 * object, and a successful sign calls it again so the view shows the new state. Every response is
 * an envelope with code s, message m and data d: 0 is success, 1001 and 1002 lead to login, and
 * other codes are shown.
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
import com.sylator.accompany.platform_core.mode.SignInfo;
import com.sylator.accompany.platform_core.mode.SignItem;
import com.sylator.accompany.platform_core.view.SvrSignView;
import com.sylator.accompany.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SvrSignPresenter implements ICommonPresenter{
	
	private String tag;
	protected EGActivity mActivity;
	
	private EGHttp mEGHttp;
	private SvrSignView mLoadDataView;
  
	private int offset 		= 0;
	
	public SvrSignPresenter(EGActivity activity,String tag){
		this.mActivity = activity;
		this.tag = tag;
		mEGHttp  = new EGHttpImpl(activity, tag);
	}

	@Override
	public void createView() {
		mLoadDataView = new SvrSignView(mActivity, this);
		mLoadDataView.onCreate();
	} 
	
	@Override
	public void getData(String url) {
		// The url argument is ignored. With offset 40 the request asks for PAGE_SIZE items
		// starting at item 40; the refresh indicator stops on each outcome before parsing.
		String params = "?offset=" + offset + "&limit=" + Constants.PAGE_SIZE;
		mEGHttp.get(URLs.GET_SVR_SIGN_LIST+params, false, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String resultData) {
				mLoadDataView.onRefreshComplete();
			}
			@Override
			public void onSuccess(String resultData) {
				EGLoger.i(tag, "signlist result = "+ resultData);
				mLoadDataView.onRefreshComplete();
				_parseSignListResult(resultData);
			}
			@Override
			public void onError(String result) {
				mLoadDataView.onRefreshComplete();
				mLoadDataView.showMessage(0, result);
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
		this.offset = offset;
		getData("");
	}
	
	
	/**********************************************************************************************************
	* *******************************************解析数据***************************************************
	* *********************************************************************************************************/
	
	private void _parseSignListResult(String result){
		// Follows the order list flow: Gson reads s and m, org.json extracts the d array, and Gson
		// maps it to SignItem objects for addItemList. A missing or non-array d throws
		// JSONException, which is only printed, so nothing is added.
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if(rm != null){
			String errMsg = rm.getM();
			int errNo 	  = rm.getS();
			
			switch (errNo) {
				case 0:
					try {
						JSONObject resposeJSONObject = new JSONObject(result);
						JSONArray jsonArray = resposeJSONObject.getJSONArray("d");
						if(jsonArray != null){
							Gson gson = new Gson();
							List<SignItem> items = gson.fromJson(jsonArray.toString(), new TypeToken<List<SignItem>>() { }.getType());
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
	
	/**
	 * Sends no paging or parameters; the parsed result feeds setSignInfo and refreshSignPager.
	 */
	public void getSignData(){
		mEGHttp.get(URLs.GET_SVR_SIGN, false, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String resultData) {
				
			}
			@Override
			public void onSuccess(String resultData) {
				EGLoger.i(tag, "sign info result = "+ resultData);
				_parseSignDataResult(resultData);
			}
			@Override
			public void onError(String result) {
				mLoadDataView.showMessage(0, result);
			}
		});
	}
	
	/**
	 * Unlike the list parser, a JSONException here still updates the view: setSignInfo(null)
	 * clears the info, and refreshSignPager runs in both branches, so the pager redraws after
	 * every code 0 response.
	 */
	private void _parseSignDataResult(String result){
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if(rm != null){
			String errMsg = rm.getM();
			int errNo 	  = rm.getS();
			
			switch (errNo) {
				case 0:
					//获取成功
					try {
						JSONObject resposeJSONObject = new JSONObject(result);
						JSONObject jsonData = resposeJSONObject.getJSONObject("d");
						if(jsonData != null){
							Gson gson = new Gson();
							// A TypeToken of a plain class maps the same way as SignInfo.class.
							SignInfo info = gson.fromJson(jsonData.toString(), new TypeToken<SignInfo>() { }.getType());
							mLoadDataView.setSignInfo(info);
						}
					} catch (JSONException e) {
						mLoadDataView.setSignInfo(null);
					}
					mLoadDataView.refreshSignPager();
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
	 * Coordinates come from the static Constants.lng and Constants.lat at call time, so they are
	 * whatever was last stored there; order_id and type are passed through as given.
	 */
	public void sign(int order_id,int type){
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", order_id+"");
		params.put("type", type+"");
		params.put("lng", Constants.lng+"");
		params.put("lat", Constants.lat+"");
		
		mEGHttp.post(URLs.SVR_SIGN, params, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String resultData) {
				
			}
			@Override
			public void onSuccess(String resultData) {
				EGLoger.i(tag, "sign result = "+ resultData);
				_parseSignResult(resultData);
			}
			@Override
			public void onError(String result) {
				mLoadDataView.showMessage(0, result);
			}
		});
	}
	
	private void _parseSignResult(String result){
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if(rm != null){
			String errMsg = rm.getM();
			int errNo 	  = rm.getS();
			
			switch (errNo) {
				// On success the info is fetched again, so the message shows first and
				// refreshSignPager runs once that second response arrives.
				case 0:
					//ok
					mLoadDataView.showMessage(errNo, errMsg);
					getSignData();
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
	
	public void resetSelectCondition(){
		mLoadDataView.selectConditionDefault();
	}
	
}
