/*
 * Loads the order list one page at a time and passes it to an OrderListView. createView must run
 * before any load, because every callback and refresh writes to the view it creates. reload,
 * loadMore and refresh set the shared offset and then call getData, which builds the query from
 * that offset and the page size. A reply with status 0 is decoded and its items are added to the
 * view, status 1001 or 1002 sends the user to login, and any other status shows the server
 * message.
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
import com.sylator.accompany.platform_core.mode.OrderItem;
import com.sylator.accompany.platform_core.view.OrderListView;
import com.sylator.accompany.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListPresenter implements ICommonPresenter
{
	protected EGActivity mActivity;
	private OrderListView mLoadDataView;
	private EGHttp mEGHttp;
	private String tag;
	/**
	 * Row offset for the next page request. It is kept between calls, so each load uses whatever
	 * the last reload, loadMore or refresh left here.
	 */
	private int offset = 0;

	public OrderListPresenter(EGActivity mActivity, String tag)
	{
		this.mActivity = mActivity;
		this.tag = tag;
		this.mEGHttp = new EGHttpImpl(mActivity, tag);
	}

	@Override
	public void createView()
	{
		mLoadDataView = new OrderListView(mActivity, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String url)
	{
		// The url argument is not read; the query comes from the current offset. For example,
		// offset 20 with a page size of 10 gives "?order_status=&offset=20&limit=10".
		String params = "?order_status=" + "&offset=" + offset + "&limit=" + Constants.PAGE_SIZE;
		mEGHttp.get(URLs.GET_ORDER_LIST + params, false, new OnRequestListener()
		{
			@Override
			public void onSuccess(String result)
			{
				EGLoger.i(tag, "orderlist result = " + result);
				// The refresh indicator is stopped on every outcome, before any parsing, so the
				// view leaves its loading state whether the reply is good or bad.
				mLoadDataView.onRefreshComplete();
				_parseOrderListResult(result);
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
		getData("");
	}

	/**
	 * The caller passes the absolute row offset to fetch from, not a page number.
	 */
	public void loadMore(int offset)
	{
		this.offset = offset;
		getData("");
	}

	/**
	 * Works like reload, but also calls reset on the view before the request goes out.
	 */
	public void refresh()
	{
		offset = 0;
		mLoadDataView.reset();
		getData("");
	}

	public void removeItem()
	{
		mLoadDataView.removeItem();
	}

	/**
	 * Decodes the reply twice: first into ResultMessage to read the status s and the message m,
	 * then as raw JSON to pull out the "d" array. A null ResultMessage, as Gson returns for an
	 * empty reply, leaves the view untouched.
	 */
	private void _parseOrderListResult(String result)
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
					// getJSONArray throws when "d" is missing or is not an array, so that case
					// ends in the catch and nothing is added.
					JSONArray jsonArray = jsonObj.getJSONArray("d");
					if (jsonArray != null)
					{
						List<OrderItem> items = gson.fromJson(jsonArray.toString(), new TypeToken<List<OrderItem>>()
						{
						}.getType());
						mLoadDataView.addItemList(items);
					}
				} catch (JSONException e)
				{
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
}
