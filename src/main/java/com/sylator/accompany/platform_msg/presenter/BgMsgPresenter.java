/*
 * Polls the server over HTTP for subscription results and pending messages, and turns the replies
 * into broadcasts, stored counters and local notifications. subscribe and loadOnline each send a
 * GET through EGHttpImpl, and the listener hands the JSON reply to a private parser. The online
 * parser rebuilds the shared items list, and _saveMsgNew adds its counts to the stored
 * msg_new_info map and puts the items ahead of the stored msg_new_order list. Once the counters
 * are saved, deal either broadcasts update_num while online or posts one notification per item.
 */
package com.sylator.accompany.platform_msg.presenter;

import android.content.Context;

import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_msg.mode.MessageType;
import com.sylator.accompany.platform_msg.mode.NotifyItem;
import com.sylator.accompany.platform_msg.service.EGNotifycation;
import com.sylator.accompany.utils.BroadcastHelper;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.SaveUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理预约相关数据，包括订阅，接收，显示等
 *
 */
public class BgMsgPresenter implements IBgMsgPresenter
{

	protected Context context;
	private EGHttpImpl mEGHttp;
	private String tag;
	/**
	 * Reused on every online poll: _resultOnline clears and refills it, then hands it to
	 * _saveMsgNew and later to deal.
	 */
	private List<NotifyItem> items;

	public BgMsgPresenter(Context context, String tag)
	{
		this.context = context;
		this.tag = tag;
		mEGHttp = new EGHttpImpl(context, tag);
		items = new ArrayList<NotifyItem>();
	}

	@Override
	public void subscribe(String url)
	{
		mEGHttp.get(url, new OnRequestListener()
		{

			@Override
			public void onUpdateSuccess(String data)
			{
			}

			@Override
			public void onSuccess(String result)
			{
				EGLoger.i(tag, "subscribe result : " + result);
				_resultSubscribe(result);
			}

			@Override
			public void onError(String error)
			{
			}
		});
	}

	/**
	 * The reply is expected as {result:{err_no, err_str}}. err_no 0 sends the subcribe_success
	 * broadcast, any other value only logs err_str, and parse failures are logged.
	 */
	private void _resultSubscribe(String result)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(result);
			JSONObject errObject = jsonObject.getJSONObject("result");
			int errNo = errObject.getInt("err_no");
			switch (errNo)
			{
			case 0:
				// 订阅成功
				sendBroadcast("subcribe_success");
				EGLoger.i(tag, "subscribe success");
				break;
			default:
				String errMsg = errObject.getString("err_str");
				EGLoger.i(tag, errMsg);
				break;
			}
		}
		catch (Exception e)
		{
			EGLoger.i(tag, e.toString());
		}
	}

	@Override
	public void loadOnline(String url, final AsyncPresenter asyncPresenter)
	{
		mEGHttp.get(url, new OnRequestListener()
		{

			@Override
			public void onUpdateSuccess(String data)
			{
			}

			@Override
			public void onSuccess(String result)
			{
				EGLoger.i(tag, "online result : " + result);
				_resultOnline(result, asyncPresenter);
			}

			@Override
			public void onError(String error)
			{
				asyncPresenter.onError(error);
			}
		});
	}

	/**
	 * On err_no 0 the check_internal string goes to onSuccess before msg_array is read, so the
	 * caller gets the poll interval first; a later parse exception then reaches onError. Any other
	 * err_no sends err_str to onError.
	 */
	private void _resultOnline(String result, AsyncPresenter asyncPresenter)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(result);
			JSONObject errObject = jsonObject.getJSONObject("result");
			int errNo = errObject.getInt("err_no");
			// This is read before the switch, so a reply without err_str goes to onError even when
			// err_no is 0.
			String errMsg = errObject.getString("err_str");
			switch (errNo)
			{
			case 0:
				JSONObject dataObject = jsonObject.getJSONObject("data");
				String interval = dataObject.getString("check_internal");
				asyncPresenter.onSuccess(interval);

				JSONArray arrayObject = dataObject.getJSONArray("msg_array");
				if (arrayObject != null)
				{
					items.clear();
					int len = arrayObject.length();
					int sign = 0;
					for (int i = 0; i < len; i++)
					{
						JSONObject itemObject = arrayObject.getJSONObject(i);
						int msg_id = itemObject.getInt("msg_id");
						int msg_type = itemObject.getInt("msg_type");
						String msg = itemObject.getString("msg");
						int timestamp = itemObject.getInt("timestamp");
						int business_id = itemObject.getInt("business_id");
						String relate_data = itemObject.getString("relate_data");

						NotifyItem data = new NotifyItem(business_id, timestamp, msg_id, msg,
								msg_type, relate_data, false);
						// Sign-timeout and accompany messages are notified at once only while the
						// app is not online, and they never join items; sign-timeout ones are also
						// counted in sign.
						if (msg_type == MessageType.SVR_SIGN)
						{
							sign++;
							if (!EGApplication.isOnline)
							{
								EGNotifycation.notify(context, 1, data);
							}
						}
						else if (msg_type == MessageType.EG_ACCOMPANY)
						{
							if (!EGApplication.isOnline)
							{
								EGNotifycation.notify(context, 1, data);
							}
						}
						else
						{
							// Inserting at 0 reverses server order: an array A, B, C leaves items
							// as C, B, A.
							items.add(0, data);
						}
					}
					_saveMsgNew(items, sign);
				}
				break;
			default:
				asyncPresenter.onError(errMsg);
				break;
			}
		}
		catch (Exception e)
		{
			asyncPresenter.onError(e.toString());
		}
	}

	/**
	 * Runs only when there are new items or at least one sign-timeout. Example: 2 new items, sign
	 * 1 and a stored map with billNum 3, favorNum 4 and signNum 2 give billNum 5, favorNum 4 and
	 * signNum 3. A user with is_svr set then saves favorNum 0, and any other user saves signNum 0.
	 */
	private void _saveMsgNew(final List<NotifyItem> itemsNew, int sign)
	{
		if (!itemsNew.isEmpty() || sign >= 1)
		{
			int len = itemsNew.size();// 新增消息
			int num = len;
			int favor = 0;
			List<HashMap<String, Integer>> list = SaveUtil.readObject(context,
					"msg_new_info");
			if (!list.isEmpty())
			{
				HashMap<String, Integer> orgNumberInfo = list.get(0);
				int orgNum = orgNumberInfo.get("billNum");// 原有消息
				num += orgNum;
				int orgFavor = orgNumberInfo.get("favorNum");
				favor += orgFavor;
				Integer orgSign = orgNumberInfo.get("signNum");
				// 签到超时
				if (orgSign != null)
				{
					sign += orgSign;
				}
				else
				{
					sign += 0;
				}
			}
			if (EGApplication.is_svr)
			{
				favor = 0;
			}
			else
			{
				sign = 0;
			}
			HashMap<String, Integer> numberInfo = new HashMap<String, Integer>();
			numberInfo.put("billNum", num);
			numberInfo.put("favorNum", favor);
			numberInfo.put("signNum", sign);
			// deal runs only from this callback, so broadcasts and notifications wait until the
			// counters are stored; on error nothing is shown.
			SaveUtil.saveObject(context, "msg_new_info", 1, numberInfo,
					new AsyncPresenter()
					{
						@Override
						public void onSuccess(String result)
						{
							deal(itemsNew);
						}

						@Override
						public void onError(String error)
						{
						}

						@Override
						public void onCancelled()
						{
						}

					});

			// This poll's items come first and the previously stored list follows.
			List<NotifyItem> items = new ArrayList<NotifyItem>();
			items.addAll(itemsNew);
			List<List<NotifyItem>> linkedList = SaveUtil
					.readObject(context, "msg_new_order");
			if (!linkedList.isEmpty())
			{
				List<NotifyItem> orgList = linkedList.get(0);
				if (!orgList.isEmpty())
				{
					items.addAll(orgList);
				}
			}
			SaveUtil.saveObject(context, "msg_new_order", 1, items, null);
		}
	}

	/**
	 * While EGApplication.isOnline is set, only the update_num broadcast is sent; otherwise each
	 * item is posted through EGNotifycation.
	 */
	private void deal(final List<NotifyItem> items)
	{
		if (EGApplication.isOnline)
		{
			sendBroadcast("update_num");
		}
		else
		{
			notify(items);
		}
	}

	private void notify(final List<NotifyItem> items)
	{
		if (!items.isEmpty())
		{
			int len = items.size();
			for (int i = 0; i < len; i++)
			{
				NotifyItem item = items.get(i);
				// Null entries are skipped rather than passed to EGNotifycation.
				if (item != null)
				{
					EGNotifycation.notify(context, 1, item);
				}
			}
		}
	}

	// 发送广播
	private void sendBroadcast(String action)
	{
		BroadcastHelper.sendBroadcast(context, action);
	}

}
