/*
 * Uploads a head image as a multipart post and ends the hosting activity with the outcome. Every
 * callback stops the progress dialog, and only onSuccess goes on to _resultDataParse. That method
 * toasts the server message and finishes the activity with RESULT_OK on status 0 or
 * RESULT_CANCELED on any other status. createView and getPhotoData do nothing here, so no view
 * object is involved.
 */
package com.sylator.accompany.platform_general.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.Map;

public class EditUserHeadPresenterImpl implements IEditPhotoPresenter {

	/**
	 * Activity that receives the toasts, the result code and the finish call.
	 */
	private EGActivity context;
	private EGHttpImpl mEGHttp;
	public EditUserHeadPresenterImpl(EGActivity mContext,String tag) {
		context = mContext;
	mEGHttp =new EGHttpImpl(mContext,tag);
	}

	@Override
	public void createView() {
	}

	@Override
	public void postUserHeadData(final String url, String filePath, String formName,
			Map<String, String> params) {
		mEGHttp.post(url, filePath, formName,params, new AsyncPresenter(){
			@Override
			public void onSuccess(String result) {
				EGLoger.i("aaa", url);
				EGLoger.i("aaa", result);
				mEGHttp.stopProgressDialog();
				_resultDataParse(result);
			}
			@Override
			public void onError(String error) {
				mEGHttp.stopProgressDialog();
			}

			@Override
			public void onCancelled() {
				mEGHttp.stopProgressDialog();
			}
			});
		
	}
	private void _resultDataParse(String result) {
		// A null reply leaves the activity open, with no toast.
		if (result != null) {
		ResultMessage rm = new Gson().fromJson(new String(result),ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:
				ToastUtil.showToast(context, errMsg, Toast.LENGTH_SHORT);
				// The result is set before finish() so that the calling activity receives it.
				context.setResult(Activity.RESULT_OK);
				context.finish();	
				break;
			default:
				ToastUtil.showToast(context, errMsg, Toast.LENGTH_SHORT);
				context.setResult(Activity.RESULT_CANCELED);
				context.finish();	
				break;
			}
		}
		}
	}

	@Override
	public void getPhotoData() {
		
	}

}
