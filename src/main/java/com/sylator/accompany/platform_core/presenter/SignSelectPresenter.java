/*
 * Pages through sign records within a time window and shows them on a SignSelectView.
 * getData(String) sets the window from the launching intent; the default is the seven days ending
 * now, in Unix seconds. It then sends the first request. reload, loadMore and refresh change only
 * the shared offset and reuse that window through getData(). A status-0 reply passes the total
 * count "t" and the decoded "d" items to the view. A malformed body shows the empty page, status
 * 1001 or 1002 goes to login, and any other status shows the server message.
 */
package com.sylator.accompany.platform_core.presenter;

import android.content.Intent;

import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_core.mode.SignItem;
import com.sylator.accompany.platform_core.view.SignSelectView;
import com.sylator.accompany.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignSelectPresenter implements ICommonPresenter
{
	protected EGActivity mActivity;
	private SignSelectView mLoadDataView;
	private EGHttp mEGHttp;
	private String tag;
	private int offset = 0;
	/**
	 * Window bounds in seconds since the epoch. They are set once by getData(String) and reused by
	 * every later page request.
	 */
	private int begin_time;
	private int end_time;

	public SignSelectPresenter(EGActivity mActivity, String tag)
	{
		this.mActivity = mActivity;
		this.tag = tag;
		this.mEGHttp = new EGHttpImpl(mActivity, tag);
	}

	@Override
	public void createView()
	{
		mLoadDataView = new SignSelectView(mActivity, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String url)
	{
		// The current time is converted to seconds, to match the time extras.
		int defaultEnd = (int) (System.currentTimeMillis() / 1000);
		Intent intent = mActivity.getIntent();
		// The default start is 604800 seconds (3600 × 24 × 7) before now. For example, with now =
		// 1000000 the start defaults to 395200.
		begin_time = intent.getIntExtra("begin_time", defaultEnd - 3600 * 24 * 7);
		end_time = intent.getIntExtra("end_time", defaultEnd);
		getData();
	}

	/**
	 * Uses whatever offset and window are stored. getData(String) must run first; otherwise
	 * begin_time and end_time are both still 0.
	 */
	public void getData()
	{
		String params = "?begin_time=" + begin_time + "&end_time=" + end_time + "&offset=" + offset + "&limit=" + Constants.PAGE_SIZE;
		mEGHttp.get(URLs.SELECT_SVR_SIGN_LIST + params, false, new OnRequestListener()
		{
			@Override
			public void onSuccess(String result)
			{
				EGLoger.i(tag, "sign select result = " + result);
				mLoadDataView.onRefreshComplete();
				_parseSelectResult(result);
			}

			@Override
			public void onUpdateSuccess(String result)
			{
				mLoadDataView.onRefreshComplete();
			}

			@Override
			public void onError(String msg)
			{
				mLoadDataView.onRefreshComplete();
				mLoadDataView.showMessage(0, msg);
			}
		});
	}

	public void reload()
	{
		offset = 0;
		getData();
	}

	public void loadMore(int offset)
	{
		this.offset = offset;
		getData();
	}

	public void refresh()
	{
		offset = 0;
		mLoadDataView.reset();
		getData();
	}

	private void _parseSelectResult(String result)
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
				try
				{
					JSONObject jsonObj = new JSONObject(result);
					// getInt throws JSONException when "t" is missing or not a number, which lands
					// in the catch and shows the empty page instead of adding items.
					int num = jsonObj.getInt("t");
					JSONArray jsonArray = jsonObj.getJSONArray("d");
					if (jsonArray != null)
					{
						List<SignItem> items = gson.fromJson(jsonArray.toString(), new TypeToken<List<SignItem>>()
						{
						}.getType());
						
						// The total count goes to the view before the page is added.
						mLoadDataView.refreshResult(num);
						mLoadDataView.addItemList(items);
					}
				} catch (JSONException e)
				{
					mLoadDataView.showEmptyPage();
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
}
