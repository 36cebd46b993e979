/*
 * Adds a phone number to the server's blacklist and reports the outcome through AddBlackView.
 * createView must run before addBlack, because the request callback writes to the view; getData
 * only logs. On status 0 the view shows the server message and refreshes. Any other status only
 * shows the message, and network errors are ignored.
 */
package com.sylator.accompany.platform_general.presenter;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_general.view.AddBlackView;
import com.sylator.accompany.utils.EGLoger;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class AddBlackPresenter implements ICommonPresenter {

	private EGHttpImpl egHttpImpl;
	protected EGActivity mActivity;
	private String tag;
	private AddBlackView mLoadDataView;

	public AddBlackPresenter(EGActivity mActivity, String tag) {
		this.mActivity = mActivity;
		this.tag = tag;
		this.egHttpImpl = new EGHttpImpl(mActivity, tag);

	}

	@Override
	public void createView() {
		mLoadDataView = new AddBlackView(mActivity, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String url) {
		EGLoger.i(tag, "message");
	}

	/**
	 * Posts the number as the single form field "mobile", exactly as given and without checks
	 * here.
	 */
	public void addBlack(String mobile) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		egHttpImpl.post(URLs.ADD_BLACK, map, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (null != rm) {
					String errMsg = rm.getM();
					int errNo = rm.getS();
					
					switch (errNo) {
					case 0:
						mLoadDataView.showMessage(errMsg);
						// Only a successful add refreshes the view; failures leave it as it was.
						mLoadDataView.update();
						break;
					default:
						mLoadDataView.showMessage(errMsg);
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

	public void backPressed() {
		// Back handling belongs to the view, so createView must have run.
		mLoadDataView.backPressed();
		
	}
}
