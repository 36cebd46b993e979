/*
 * Sends an action-only broadcast limited to this app's package, so only receivers inside the app
 * get it.
 */
package com.sylator.accompany.utils;

import android.content.Context;
import android.content.Intent;

public class BroadcastHelper {

	/**
	 * 发送本应用内的广播
	 */
	public static void sendBroadcast(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
