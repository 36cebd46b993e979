/*
 * Sends a free-text reason for cancelling an order to the debook endpoint and shows the outcome on
 * an OtherReasonView. getData only reads order_id from the launching intent, so it must run before
 * debook; otherwise the request goes out with order_id 0. A status-0 reply shows the server
 * message and then calls successBack, status 1001 or 1002 sends the user to login, and any other
 * status shows its message.
 */
package com.sylator.accompany.platform_core.presenter;

import android.net.Uri;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_core.view.OtherReasonView;
import com.sylator.accompany.utils.EGLoger;
import com.google.gson.Gson;

public class OtherReasonPresenter implements ICommonPresenter
{
	protected EGActivity mActivity;
	private OtherReasonView mLoadDataView;
	private EGHttp mEGHttp;
	private String tag;
	/**
	 * Stays 0 until getData reads the intent extra, and that read also falls back to 0 when the
	 * extra is absent.
	 */
	private int order_id = 0;

	public OtherReasonPresenter(EGActivity mActivity, String tag)
	{
		this.mActivity = mActivity;
		this.tag = tag;
		this.mEGHttp = new EGHttpImpl(mActivity, tag);
	}

	@Override
	public void createView()
	{
		mLoadDataView = new OtherReasonView(mActivity, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String url)
	{
		order_id = mActivity.getIntent().getIntExtra("order_id", 0);
	}

	public void debook(String content)
	{
		// The type is fixed at 3 for this screen, and the reason is URL-encoded into the query.
		String params = "?order_id=" + order_id + "&type=3&reason=" + Uri.encode(content);
		mEGHttp.get(URLs.ORDER_DEBOOK + params, false, new OnRequestListener()
		{
			@Override
			public void onSuccess(String result)
			{
				EGLoger.i(tag, "order debook result = " + result);
				_parseReasonResult(result);
			}

			@Override
			public void onUpdateSuccess(String result)
			{

			}

			@Override
			public void onError(String msg)
			{
				// A network failure is shown with message code 0, the same code used for a
				// successful reply.
				mLoadDataView.showMessage(0, msg);
			}
		});
	}

	/**
	 * A null parse result leaves the screen as it is. On status 0 the message is shown before
	 * successBack, so the user sees the confirmation.
	 */
	private void _parseReasonResult(String result)
	{
		Gson gson = new Gson();
		ResultMessage rm = gson.fromJson(new String(result), ResultMessage.class);
		if (rm != null)
		{
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo)
			{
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
