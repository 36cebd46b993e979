/*
 * A static flag recording whether the notify service is running. It lives only in this process's
 * memory and starts as false in each new process.
 */
package com.sylator.accompany.platform_msg.service;

import android.content.Context;

/**
 * EGNotifyService的运行状态，由服务在onCreate/onDestroy中设置
 */
public class EGServiceStatus {

	private static boolean notifyRunning;

	public static void setEGNotifyRunning(boolean running) {
		notifyRunning = running;
	}

	public static boolean isEGNotifyRunning(Context context) {
		return notifyRunning;
	}
}
