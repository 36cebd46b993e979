/*
 * Static checks on the device's network state through the connectivity service, plus shared
 * connection-tuning constants. isConnected and isWifi look only at the active network, while
 * isNetworkAvailable scans every network for one in the CONNECTED state.
 */
package com.sylator.accompany.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sylator.accompany.base.EGActivity;

public final class NetworkHelper {
	public static final int MAX_TOTAL_CONNECTIONS = 20;

	public static final int SOCKET_BUFFER_SIZE = 8192;
	/**
	 * Both timeouts are 20000 ms, that is 20 seconds.
	 */
	public static final int CONNECTION_TIMEOUT_MS = 20000;

	public static final int SOCKET_TIMEOUT_MS = 20000;
	public static final int MAX_RETRY_TIMES = 3;

	public static final boolean isConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService("connectivity");
		NetworkInfo networkInfo = connectivityManager
				.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which counts as not
		// connected; a network still connecting counts as connected.
		return (networkInfo != null)
				&& (networkInfo.isConnectedOrConnecting());
	}

	public static final boolean isNotConnected(Context context) {
		return !isConnected(context);
	}

	public static final boolean isWifi(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService("connectivity");
		NetworkInfo networkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Checks only the network type, so a Wi-Fi network that is still connecting also returns
		// true.
		return (networkInfo != null)
				&& (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
	}
	
	/**
	 * 处理网络判断，是否有网络
	 * @param mActivity
	 * @return
	 */
	public static boolean isNetworkAvailable(EGActivity mActivity) {
        Context context = mActivity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            // Stricter than isConnected: a network in the CONNECTING state does not count here.
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
        }
}
