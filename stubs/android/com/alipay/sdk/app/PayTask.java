// Stand-in for the Alipay SDK's PayTask: the payment answers cancelled (6001) unless a test called
// setNextPayResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String sNextStatus;

	/** The resultStatus the next payment answers with ("9000" = paid); used once. */
	public static synchronized void setNextPayResult(String resultStatus) {
		sNextStatus = resultStatus;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		String status;
		synchronized (PayTask.class) {
			status = sNextStatus == null ? "6001" : sNextStatus;
			sNextStatus = null;
		}
		String memo = "9000".equals(status) ? "" : "用户取消";
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}
}
