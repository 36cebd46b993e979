/*
 * Sends user feedback to URLs.FEED and reports the server's reply on a FeedbackView. feedback
 * posts the type as text together with the content and email. The success callback shows the
 * returned message for every status and calls updateUI only on status 0. getData only logs, and
 * createView must run before a reply arrives, since results go to mLoadDataView.
 */
package com.sylator.accompany.platform_general.presenter;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_general.view.FeedbackView;
import com.sylator.accompany.utils.EGLoger;
import com.google.gson.Gson;

import java.util.HashMap;

public class FeedbackPresenter implements ICommonPresenter{

	protected EGActivity mActivity;
	private EGHttpImpl egHttpImpl;
	private String tag;
	private FeedbackView mLoadDataView;
	public FeedbackPresenter(EGActivity mActivity,String tag ) {
		this.mActivity = mActivity;
		this.tag = tag;
		egHttpImpl = new EGHttpImpl(mActivity, tag);
	}
	@Override
	public void createView() {
		mLoadDataView = new FeedbackView(mActivity,this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String url) {
		EGLoger.i(tag,"nothing done");
		
	}
	public void feedback(int type,String content,String email){
		HashMap<String, String> params =new HashMap<String, String>();  
		// The int is sent as its decimal text, so type 3 becomes "3".
		params.put("type", type+"");
		params.put("feedback_content", content);
		params.put("emile", email);
		egHttpImpl.post(URLs.FEED,params,new OnRequestListener() {
			
			@Override
			public void onUpdateSuccess(String result) {
				
			}
			
			@Override
			public void onSuccess(String result) {
				// The reply is assumed non-null here; Gson maps it to ResultMessage before the
				// status is checked.
				ResultMessage rm=new Gson().fromJson(new String(result), ResultMessage.class);
				if(rm != null){
					String errMsg = rm.getM();
					EGLoger.e("结果：",errMsg);
					int errNo = rm.getS();
					switch (errNo) {
					case 0:						
						mLoadDataView.showMessage(errMsg);
						// Only status 0 calls updateUI after the message; other statuses show the
						// message alone.
						mLoadDataView.updateUI();
						break;
					default:
						mLoadDataView.showMessage(errMsg);
						break;
					}
				}
			}
			
			@Override
			public void onError(String msg) {
				
			}
		});
		
	}
}
