/*
 * Static lookups of app and device details: a channel string from the manifest meta-data, the
 * default WebView user agent, and a device identifier with fallbacks.
 */
package com.sylator.accompany.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

/**
 * 设备信息
 */
public class DeviceUtil {

	/**
	 * 渠道号，取自manifest的meta-data EG_CHANNEL
	 */
	public static String getDeviceEGChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Null when the application has no meta-data block or the EG_CHANNEL key is absent.
			return info.metaData == null ? null : info.metaData.getString("EG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getDeviceUA(Context context) {
		return WebSettings.getDefaultUserAgent(context);
	}

	/**
	 * IMEI，无权限读取时用ANDROID_ID，都没有时为""
	 */
	public static String getDeviceIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId throws SecurityException without the phone-state permission; the
			// exception is only logged and the ANDROID_ID fallback below is used.
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			EGLoger.i("DeviceUtil", e.toString());
		}
		if (imei == null) {
			imei = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		// Never null, so callers can append or compare the result without a null check.
		return imei == null ? "" : imei;
	}
}
