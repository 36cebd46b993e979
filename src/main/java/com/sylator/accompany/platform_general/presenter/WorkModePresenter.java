/*
 * Changes the user's work mode. changeWorkType posts the mode, shows the server's message, and on
 * success writes it into the view's MineInfo, stores that under "user_account_info" and then
 * updates the view. createView must run first because the reply handler uses the WorkModeView it
 * creates. getData only writes a log line.
 */
package com.sylator.accompany.platform_general.presenter;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.common.task.StoreTask;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.platform_general.view.WorkModeView;
import com.sylator.accompany.utils.EGLoger;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class WorkModePresenter implements ICommonPresenter {
	private EGHttpImpl egHttpImpl;
	private WorkModeView mLoadDataView;
	protected EGActivity mActivity;
	private String tag;

	public WorkModePresenter(EGActivity activity, String reqTag) {
		this.mActivity = activity;
		this.tag = reqTag;
		egHttpImpl = new EGHttpImpl(mActivity, tag);
	}

	/**
	 * 初始化view
	 */
	public void createView() {
		mLoadDataView = new WorkModeView(mActivity, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String params) {
		EGLoger.i(tag, "message");
	}

	/**
	 * The mode is posted under the key "model" as a decimal string, so 2 becomes "2"; the same int
	 * is later stored and passed to updateUI.
	 */
	public void changeWorkType(int model) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("model", model + "");
		egHttpImpl.post(URLs.CHAGE_WORK_MODE, params, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				ResultMessage rm = gson.fromJson(new String(result),
						ResultMessage.class);
				// A reply that parses to null, or a failed request, leaves the view unchanged.
				if (rm != null) {
					String errMsg = rm.getM();
					int errNo = rm.getS();
					switch (errNo) {
					case 0:

						// The server's message is shown for both success and failure.
						mLoadDataView.showMessage(errMsg);

						// Without a MineInfo on the view, the server change is only shown and is
						// not cached.
						final MineInfo info = mLoadDataView.getInfo();
						if (info != null) {
							info.setIs_service(model);
							// 将修改后的用户信息写入本地缓存
							StoreTask<MineInfo> storeTask = new StoreTask<MineInfo>(
									mActivity, "user_account_info",
									1, new AsyncPresenter() {

										@Override
										public void onSuccess(String result) {
											// The view switches mode only after the cache write
											// succeeds.
											mLoadDataView.updateUI(model);
										}

										@Override
										public void onError(String error) {

										}

										@Override
										public void onCancelled() {

										}
									});
							storeTask.execute(info);
						}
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
