/*
 * Turns a message into navigation. deal opens the screen that matches its msg_type, and for
 * accompany messages dealEGAccompanyMsg parses the query of the egpjp link to pick a screen. The
 * static fields hold one pending jump: other code sets item and isLaunched, then launchTo performs
 * the jump from an activity and clears both. The type field records a type-6 link, which opens no
 * screen.
 */
package com.sylator.accompany.platform_msg.presenter;

import android.os.Bundle;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_core.activity.AssistantInfoActivity;
import com.sylator.accompany.platform_core.activity.OrderDetailActivity;
import com.sylator.accompany.platform_core.activity.SubscribeActivity;
import com.sylator.accompany.platform_core.activity.SvrOrderDetailActivity;
import com.sylator.accompany.platform_core.activity.SvrSignActivity;
import com.sylator.accompany.platform_general.activity.HeWebActivity;
import com.sylator.accompany.platform_general.activity.MessageActivity;
import com.sylator.accompany.platform_msg.mode.MessageType;
import com.sylator.accompany.platform_msg.mode.NotifyItem;
import com.sylator.accompany.utils.NumberUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择跳转到详细页面或者列表页
 * 
 */
public class LaunchPresenter
{

	/**
	 * A jump is pending only when this is true and item is non-null.
	 */
	public static boolean isLaunched = false;
	public static NotifyItem item = null;
	public static int type = -1;

	public static boolean isLaunched()
	{
		return isLaunched;
	}

	public static void setLaunched(boolean isLaunched)
	{
		LaunchPresenter.isLaunched = isLaunched;
	}

	// 跳转
	public static void launchTo(EGActivity mActivity)
	{
		// Clearing after deal makes each pending item open at most once; if deal throws, the jump
		// stays pending.
		if (isLaunched && item != null)
		{
			deal(mActivity, item);
			isLaunched = false;
			item = null;
		}
	}

	/**
	 * Order status codes pass business_id as order_id to the user or server order detail screen.
	 * Sign-timeout opens the sign screen with no extras, and unknown codes do nothing.
	 */
	public static void deal(EGActivity mActivity, NotifyItem item)
	{
		int type = item.getMsg_type();
		Bundle extras = new Bundle();
		switch (type)
		{

		case MessageType.CONSUMED:
		case MessageType.DEBOOKING:
		case MessageType.DEBOOK_SUCCESS:
		case MessageType.SUBCRIBE_FAILED:
		case MessageType.SUBCRIBE_SUCCESS:
		case MessageType.SUBCRIBE_TIMEOUT:
		case MessageType.SUBCRIBE_TOPAY:
			// 预约详情页
			extras.putInt("order_id", item.getBusiness_id());
			mActivity.showActivity(mActivity, OrderDetailActivity.class, extras);

			break;

		case MessageType.SVR_CONSUME_DEBOOKING:
		case MessageType.SVR_DEALED:
		case MessageType.SVR_DEBOOKING:
		case MessageType.SVR_DEBOOK_SUCCESS:
		case MessageType.SVR_TODEAL:
			extras.putInt("order_id", item.getBusiness_id());
			mActivity.showActivity(mActivity, SvrOrderDetailActivity.class, extras);
			break;

		case MessageType.SVR_SIGN:
			mActivity.showActivity(mActivity, SvrSignActivity.class);
			break;

		case MessageType.EG_ACCOMPANY:
			// 解析陪我来本地连接
			String relacteUrl = item.getRelate_data();
			String preStr = "egpjp://localView/app/localJump?";
			// The prefix check is case-sensitive on the raw text. Only a matching link is trimmed;
			// getParams lowercases the keys, the values (the url for type 5) keep their case.
			if (relacteUrl.startsWith(preStr))
			{
				dealEGAccompanyMsg(mActivity, relacteUrl.trim());
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The type parameter of the link picks the target. Example: ?type=3&server_id=12 opens
	 * AssistantInfoActivity with server_id 12, type=4 opens SubscribeActivity the same way, and
	 * type=5 opens the url value in HeWebActivity titled with the app name.
	 */
	public static void dealEGAccompanyMsg(EGActivity mActivity, String relacteUrl)
	{
		Map<String, String> params = getParams(relacteUrl);
		if (params != null)
		{
			String typeStr = params.get("type");
			int type = NumberUtils.StrToInt(typeStr);
			Bundle extras = new Bundle();
			switch (type)
			{

			case 2:
				// 消息列表页面
				mActivity.showActivity(mActivity, MessageActivity.class);
				break;
			case 3:
				// 服务者详情
				extras.putInt("server_id", NumberUtils.StrToInt(params.get("server_id")));
				mActivity.showActivity(mActivity, AssistantInfoActivity.class, extras);
				break;
			case 4:
				// 订单
				extras.putInt("server_id", NumberUtils.StrToInt(params.get("server_id")));
				mActivity.showActivity(mActivity, SubscribeActivity.class, extras);
				break;
			case 5:
				// H5页面
				String url = params.get("url");
				extras.putString("web_title", mActivity.getString(R.string.app_name));
				extras.putString("web_url", url);
				mActivity.showActivity(mActivity, HeWebActivity.class, extras);
				break;
			case 6:
				// Type 6 opens nothing here; it only records 6 in the static type field.
				LaunchPresenter.type = type;

				break;
			default:
				break;
			}
		}
	}

	/**
	 * The text after the first '?' is parsed. "...?type=3&server_id=12" gives {type=3,
	 * server_id=12}, "a=b=c" keeps "b=c", keys are lowercased, and a bare key maps to "".
	 */
	private static Map<String, String> getParams(String egpjpUrl)
	{
		Map<String, String> params = new HashMap<String, String>();
		if (!egpjpUrl.isEmpty())
		{
			// Limit 2 keeps any later '?' inside the query, so a url value with its own query
			// survives.
			String[] strParams = egpjpUrl.split("[?]", 2);
			if (strParams.length >= 2)
			{
				String splits = strParams[1];
				if (!splits.isEmpty())
				{
					String[] arrayParams = splits.split("[&]");
					for (String s : arrayParams)
					{
						String[] keyValues = s.split("[=]", 2);
						if (keyValues.length > 1)
						{
							params.put(keyValues[0].toLowerCase(), keyValues[1]);
						}
						else
						{
							if (keyValues[0] == "")
							{
								continue;
							}
							else
							{
								params.put(keyValues[0].toLowerCase(), "");
							}
						}
					}
				}
			}
		}
		return params;
	}

}
