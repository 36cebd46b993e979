/*
 * Runs the payment screen for one order. getData lists four pay channels on the SubscribePayView,
 * reads pay_id and order_id from the intent, and fetches the order's PayInfo. payCommit maps the
 * chosen channel index to a pay code and requests prepay data. _payPrePayResult then branches on
 * the stored pay_code. Balance payment finishes at once. The Alipay branch runs PayTask on an
 * AsyncTask and reports through mHandler. The WeChat branch builds a PayReq and sends it on
 * another AsyncTask. UnionPay opens its pay activity, whose outcome arrives in onActivityResult.
 * Successful balance, Alipay and UnionPay payments post an "orderPaySuccess" EventBus event.
 */
package com.sylator.accompany.platform_core.presenter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.eventbus.EventBusFlag;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_core.mode.PayChannelItem;
import com.sylator.accompany.platform_core.mode.PayInfo;
import com.sylator.accompany.platform_core.view.SubscribePayView;
import com.sylator.accompany.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribePayPresenter implements ICommonPresenter
{
	protected EGActivity mActivity;
	private SubscribePayView mLoadDataView;
	private EGHttp mEGHttp;
	private String tag;
	private int pay_id;
	private int order_id;
	/**
	 * Set by payCommit and read when the prepay reply arrives. A second payCommit before the first
	 * reply overwrites it, so that reply is handled as the newer channel.
	 */
	private String pay_code;

	private PayReq req;
	/**
	 * Created and registered in the constructor. It is used to check the installed app and its API
	 * level, and to send the PayReq.
	 */
	private final IWXAPI api;

	public SubscribePayPresenter(EGActivity mActivity, String tag)
	{
		this.mActivity = mActivity;
		this.tag = tag;
		this.mEGHttp = new EGHttpImpl(mActivity, tag);

		api = WXAPIFactory.createWXAPI(mActivity, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	public int getOrder_id()
	{
		return order_id;
	}

	public void setOrder_id(int order_id)
	{
		this.order_id = order_id;
	}

	@Override
	public void createView()
	{
		mLoadDataView = new SubscribePayView(mActivity, this);
		mLoadDataView.onCreate();
	}

	public void clear()
	{
		mLoadDataView.clear();
	}

	@Override
	public void getData(String url)
	{
		List<PayChannelItem> items = new ArrayList<PayChannelItem>();
		// The ids 0 to 3 are the type values that payCommit maps to pay codes, so these ids and
		// that mapping must stay in step.
		items.add(new PayChannelItem(0, mActivity.getString(R.string.txt_pay_channel_remaining)));
		items.add(new PayChannelItem(1, mActivity.getString(R.string.txt_pay_channel_ali)));
		items.add(new PayChannelItem(2, mActivity.getString(R.string.txt_pay_channel_weixin)));
		items.add(new PayChannelItem(3, mActivity.getString(R.string.txt_pay_channel_uppay)));
		mLoadDataView.addItemList(items);

		// Both fall back to 0 when the intent lacks them. pay_id is reused later by payCommit.
		pay_id = mActivity.getIntent().getIntExtra("pay_id", 0);
		order_id = mActivity.getIntent().getIntExtra("order_id", 0);
		String params = "?pay_id=" + pay_id + "&order_id=" + order_id;
		mEGHttp.get(URLs.GET_ORDER_INFO + params, false, new OnRequestListener()
		{
			@Override
			public void onSuccess(String result)
			{
				EGLoger.i(tag, "pay data result = " + result);
				_parsePayInfoResult(result);
			}

			@Override
			public void onUpdateSuccess(String result)
			{

			}

			@Override
			public void onError(String msg)
			{
				mLoadDataView.showMessage(0, msg);
			}
		});
	}

	/**
	 * A type outside 0 to 3 leaves pay_code empty. The request still goes out, and on status 0 the
	 * reply matches none of the branches in _payPrePayResult, so nothing happens.
	 */
	public void payCommit(int type)
	{
		pay_code = "";
		if (type == 0)
		{
			pay_code = "hepay";
		} else if (type == 1)
		{
			pay_code = "alipay";
		} else if (type == 2)
		{
			pay_code = "weixin";
		} else if (type == 3)
		{
			pay_code = "unionpay";
		}
		// For example, type 1 with pay_id 42 gives "?pay_code=alipay&pay_id=42&mobile=1".
		String params = "?pay_code=" + pay_code + "&pay_id=" + pay_id + "&mobile=1";
		mEGHttp.get(URLs.ORDER_PREPAY + params, false, new OnRequestListener()
		{
			@Override
			public void onSuccess(String result)
			{
				EGLoger.i(tag, "pay result " + result);
				_payPrePayResult(result);
			}

			@Override
			public void onUpdateSuccess(String result)
			{
			}

			@Override
			public void onError(String msg)
			{
				mLoadDataView.showMessage(0, msg);
			}
		});
	}

	public void payCancelOrNot()
	{
		mLoadDataView.payCancelOrNot();
	}

	public void toOrderDetail()
	{
		mLoadDataView.toOrderDetail();
	}

	/**
	 * On status 0, decodes "d" into PayInfo, stores it on the view, then refreshes the UI. A
	 * missing or non-object "d" throws, and the exception is only printed.
	 */
	private void _parsePayInfoResult(String result)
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
					JSONObject jsonData = jsonObj.getJSONObject("d");
					if (jsonData != null)
					{
						PayInfo info = gson.fromJson(jsonData.toString(), new TypeToken<PayInfo>()
						{
						}.getType());
						mLoadDataView.setPayInfo(info);
						mLoadDataView.refreshUI();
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

	/**
	 * Receives aliTask results from its background thread. The Handler binds to the looper of the
	 * thread that builds the presenter, so its view calls run there. what 0 carries the prepay
	 * message and means success; what 1 carries the memo text and means failure.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:
				mLoadDataView.showMessage(0, (String) msg.obj);
				EventBus.getDefault().post(new EventBusFlag("orderPaySuccess"));
				break;
			case 1:
				mLoadDataView.showMessage(0, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	private void _payPrePayResult(String result)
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
					if (pay_code.equals("hepay"))
					{
						mLoadDataView.showMessage(errNo, errMsg);
						EventBus.getDefault().post(new EventBusFlag("orderPaySuccess"));
					} else if (pay_code.equals("alipay"))
					{
						JSONObject d = jsonObj.getJSONObject("d");
						if (d != null)
						{
							String param = d.optString("param");
							EGLoger.i(tag, "支付宝str==" + param);
							// The prepay message goes along as params[1], so it can be shown if
							// the payment succeeds.
							new aliTask().execute(param, errMsg);
						} 
					} else if (pay_code.equals("weixin"))
					{
						JSONObject dataObj = jsonObj.getJSONObject("d");
						// The checks run in order: app installed, then an API level of at least
						// PAY_SUPPORTED_SDK_INT. A PayReq is built only after both pass.
						if (!api.isWXAppInstalled())
						{
							mLoadDataView.showMessage(errNo, "请先下载并安装微信");
						} else if (!(api.getWXAppSupportAPI() >= PAY_SUPPORTED_SDK_INT))
						{
							Message msg = new Message();
							msg.what = -201;
							mLoadDataView.showMessage(errNo, "pay supported sdk not support this version");
						} else
						{
							// getString throws on any missing field, which skips the payment; the
							// exception is only printed.
							req = new PayReq();
							req.appId = dataObj.getString("appid");
							req.partnerId = dataObj.getString("partnerid");
							req.prepayId = dataObj.getString("prepayid");
							req.nonceStr = dataObj.getString("noncestr");
							req.timeStamp = dataObj.getString("timestamp");
							req.packageValue = dataObj.getString("package");
							req.sign = dataObj.getString("sign");
							EGLoger.i(tag, "req = " + req);
							weixinPay(req);
						}
					} else if (pay_code.equals("unionpay"))
					{
						JSONObject dataObj = jsonObj.getJSONObject("d");
						String param = dataObj.optString("param");
						String mode = dataObj.optString("mode");
						EGLoger.i(tag, "银联str==" + dataObj.toString());
						// optString returns an empty string for a missing "param" or "mode", so
						// unipay still runs.
						unipay(param, mode);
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
	
	/**
	 * The lowest getWXAppSupportAPI value accepted for payment.
	 */
	private static final int PAY_SUPPORTED_SDK_INT = 0x22000001;

	/**
	 * Runs the blocking PayTask.pay call off the main thread. params[0] is the order string from
	 * prepay, and params[1] is the message shown on success.
	 */
	private class aliTask extends AsyncTask<Object, Void, Void>
	{

		@Override
		protected Void doInBackground(Object... params)
		{
			PayTask alipay = new PayTask(mActivity);
			String result = alipay.pay((String) params[0]);
			EGLoger.i(tag, "alipay result " + result);
			String resultStatus = "resultStatus={";
			String msg = "";
			// Expects a result shaped like resultStatus={...};memo={...};result={...}. For
			// "resultStatus={6001};memo={cancelled};result={}": beginIndex is 0 + 14 = 14 and
			// endIndex is 18, giving "6001". The memo then spans 25 to 35, "{cancelled", and
			// removing the braces leaves "cancelled".
			int beginIndex = result.indexOf("resultStatus=");
			beginIndex = beginIndex + resultStatus.length();
			int endIndex = result.indexOf("};memo=");
			resultStatus = result.substring(beginIndex, endIndex);
			int beginIndex1 = endIndex + "};memo=".length();
			int endIndex1 = result.indexOf("};result=");
			msg = result.substring(beginIndex1, endIndex1);
			msg = msg.replace("{", "");
			Message msg2 = new Message();
			// Only status "9000" counts as success; every other status sends the memo text as a
			// failure.
			if ("9000".equals(resultStatus))
			{
				msg2.what = 0;
				msg2.obj = (String) params[1];
				mHandler.sendMessage(msg2);
			} else
			{
				msg2.what = 1;
				msg2.obj = msg;
				mHandler.sendMessage(msg2);
			}
			return null;
		}
	}

	/**
	 * Sends the PayReq off the calling thread. Nothing here handles the payment outcome.
	 */
	private class weixinTask extends AsyncTask<Object, Void, Void>
	{

		@Override
		protected Void doInBackground(Object... params)
		{
			PayReq req = (PayReq) params[0];
			api.sendReq(req);
			return null;
		}
	}

	public void weixinPay(PayReq req)
	{
		new weixinTask().execute(req);
	}

	public void unipay(String value, String mode)
	{
		UPPayAssistEx.startPayByJAR(mActivity, PayActivity.class, null, null, value, mode);
	}

	/**
	 * Handles the return from the activity that unipay starts. requestCode and resultCode are not
	 * checked; only the "pay_result" extra is read. "success" posts orderPaySuccess, "fail" and
	 * "cancel" show their own messages, an empty value shows a failure message, and any other
	 * value shows an empty message.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (data == null)
		{
			return;
		}
		String str = data.getExtras().getString("pay_result");
		if (TextUtils.isEmpty(str))
		{
			mLoadDataView.showMessage(0, "银联支付失败");
			return;
		}
		String sta = "";
		if (str.equalsIgnoreCase("success"))
		{
			sta = "支付成功！";
			EventBus.getDefault().post(new EventBusFlag("orderPaySuccess"));
		} else if (str.equalsIgnoreCase("fail"))
		{
			sta = "支付失败！";

		} else if (str.equalsIgnoreCase("cancel"))
		{
			sta = "用户取消了支付";
		}
		mLoadDataView.showMessage(0, sta);
	}
}
