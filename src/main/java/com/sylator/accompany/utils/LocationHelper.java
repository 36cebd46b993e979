/*
 * Keeps one static Baidu location client; each fix writes latitude and longitude into the static
 * Constants fields and marks success. The first start call builds and starts the client with GPS
 * on and bd09ll coordinates. Later calls only ask the running client for a new fix, until stop
 * discards the client.
 */
package com.sylator.accompany.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.common.Constants;

/**
 * 全局定位：定位成功后写入 Constants.lat/lng
 */
public class LocationHelper {

	private static LocationClient locClient;

	private static boolean locSuccess = false;

	public static void startGetLocation() {
		if (locClient != null) {
			locClient.requestLocation();
			return;
		}
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Built on the application instance, so the client holds no Activity.
		locClient = new LocationClient(EGApplication.getInstance());
		locClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null) {
					return;
				}
				Constants.lat = location.getLatitude();
				Constants.lng = location.getLongitude();
				// locSuccess is never set back to false, so after one fix it stays true, even
				// after stopGetLocation.
				locSuccess = true;
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		locClient.setLocOption(option);
		locClient.start();
	}

	public static void stopGetLocation() {
		if (locClient != null) {
			locClient.stop();
			locClient = null;
		}
	}

	public static boolean isLocSuccess() {
		return locSuccess;
	}
}
