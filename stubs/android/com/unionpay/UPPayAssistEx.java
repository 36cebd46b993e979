// Stand-in for the UnionPay SDK's UPPayAssistEx: opens the pay activity for a result, which answers
// pay_result "cancel" unless a test called setNextPayResult.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	public static final int REQUEST_CODE = 10;

	private static String sNextResult;

	/** The pay_result the next payment answers with ("success", "fail" or "cancel"); used once. */
	public static synchronized void setNextPayResult(String payResult) {
		sNextResult = payResult;
	}

	public static synchronized int startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity).putExtra("tn", tn).putExtra("mode", mode)
				.putExtra("pay_result", sNextResult == null ? "cancel" : sNextResult);
		sNextResult = null;
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
