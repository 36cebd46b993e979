/*
 * Backs the refuse-reason screen: getData reads order_id from the launching Intent, and refuse
 * posts that id with a reason to the order-operation endpoint, passing the result to
 * SvrRefuseReasonView. getData must run before refuse, or order_id stays 0 in the request. On code
 * 0 the view shows the message and then successBack runs; 1001 or 1002 sends the user to login,
 * and other codes are shown.
 */
package com.sylator.accompany.platform_core.presenter;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_core.view.SvrRefuseReasonView;
import com.sylator.accompany.utils.EGLoger;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class SvrRefuseReasonPresenter implements ICommonPresenter{
	
	private String tag;
	protected EGActivity mActivity;
	
	private EGHttp mEGHttp;
	private SvrRefuseReasonView mLoadDataView;
	
	private int order_id = 0;
	
	public SvrRefuseReasonPresenter(EGActivity activity,String tag){
		this.mActivity = activity;
		this.tag = tag;
		mEGHttp  = new EGHttpImpl(activity, tag);
	}

	@Override
	public void createView() {
		mLoadDataView = new SvrRefuseReasonView(mActivity, this);
		mLoadDataView.onCreate();
	} 

	@Override
	public void getData(String url) {
		// No request is made here; a missing extra gives 0.
		order_id = mActivity.getIntent().getIntExtra("order_id", 0);
	}

	public void refuse(String content){
		Map<String , String> params = new HashMap<String, String>();
		params.put("order_id", ""+order_id);
		// Type 2 marks a refusal on the same endpoint that SvrOrderListPresenter calls with type 1
		// to accept.
		params.put("type", "2");
		params.put("reason", content);
		
		mEGHttp.post(URLs.SVR_ORDER_OPER, params, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String resultData) {
				
			}
			@Override
			public void onSuccess(String resultData) {
				EGLoger.i(tag,"order refuse result = " + resultData );
				_parseOrderOperResult(resultData);
			}
			@Override
			public void onError(String result) {
				mLoadDataView.showMessage(0, result);
			}
		});
	}
	

	/**********************************************************************************************************
	* *******************************************解析数据***************************************************
	* *********************************************************************************************************/

	private void _parseOrderOperResult(String result){
		// Gson yields null for an empty body, and then no view method is called. The message is
		// issued before successBack.
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if(rm != null){
			String errMsg = rm.getM();
			int errNo 	  = rm.getS();
			
			switch (errNo) {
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
	
	
}
