/*
 * Changes the logged-in user's password. editPwd sends the mobile number and MD5 digests of the
 * old and new passwords to URLs.EDIT_USERPWD, and _parseEditResult handles the reply. On status 0
 * the new digest, kept in md5Pwd between request and reply, is written into the stored login info
 * and saved by a StoreTask under "user_account_info". That task's callbacks end the screen through
 * successBack or cancelBack. Any other status is logged and shown with its number. createView must
 * run first, since every result goes to mLoadDataView.
 */
package com.sylator.accompany.platform_general.presenter;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.common.task.StoreTask;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_general.mode.MineInfo;
import com.sylator.accompany.platform_general.view.EditPwdView;
import com.sylator.accompany.utils.EGEncrypt;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.LoginStatus;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class EditPwdPresenter implements ICommonPresenter {
	/**
	 * Digest of the new password, set in editPwd and read back only after the server accepts the
	 * change.
	 */
	private String md5Pwd;
	private EditPwdView mLoadDataView;
	protected EGActivity mActivity;
	private EGHttp mEGHttp;
	private String tag;

	public EditPwdPresenter(EGActivity mActivity, String tag) {
		this.mActivity = mActivity;
		this.tag = tag;
		mEGHttp = new EGHttpImpl(mActivity, tag);
	}

	@Override
	public void createView() {
		mLoadDataView = new EditPwdView(mActivity, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String url) {

	}

	public void editPwd(String old, String pwd) {
		// Stays empty when no one is logged in or no login info is stored, so the request then
		// carries an empty mobile.
		String mobile = "";
		if (LoginStatus.isLogin(mActivity)) {
			MineInfo info = LoginStatus.getLoginInfo(mActivity);
			if (info != null) {
				mobile = info.getMobile();
			}
		}
		md5Pwd = EGEncrypt.MD5(pwd);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("old_pwd", EGEncrypt.MD5(old));
		params.put("new_pwd", md5Pwd);
		mEGHttp.post(URLs.EDIT_USERPWD, params, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				EGLoger.i(tag, "edit pwd : " + result);
				_parseEditResult(result);
			}

			@Override
			public void onUpdateSuccess(String result) {
			}

			@Override
			public void onError(String msg) {
				mLoadDataView.showMessage(0, msg);
			}

		});
	}
	
	private void  _parseEditResult(String result){
		ResultMessage rm = new Gson().fromJson(new String(result),ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:
				// Passes 1 with the server message on success; errors pass 0 or the server's own
				// status.
				mLoadDataView.showMessage(1, errMsg);
				// The stored info is updated only while still logged in; otherwise only the
				// message is shown and neither successBack nor cancelBack is called.
				if (LoginStatus.isLogin(mActivity)) {
					MineInfo info = LoginStatus.getLoginInfo(mActivity);
					if(info != null){
						info.setUserPwd(md5Pwd);
						StoreTask<MineInfo> storeTask = new StoreTask<MineInfo>(mActivity,"user_account_info",1 ,
								new AsyncPresenter() {

									@Override
									public void onSuccess(String result) {
										mLoadDataView.successBack();
									}

									@Override
									public void onCancelled() {
										mLoadDataView.cancelBack();
									}

									@Override
									public void onError(String error) {
										mLoadDataView.cancelBack();
									}
								});
						// The save runs as a task: successBack fires only after the info is
						// stored, and a cancelled or failed save leads to cancelBack.
						storeTask.execute(info);
					}
				}
				break;

			default:
				EGLoger.i(tag, "error : " + errMsg);
				mLoadDataView.showMessage(errNo, errMsg);
				break;
			}
		}
		
	}

}
