// Stand-in for the Baidu location SDK's LocationClient: on start() and requestLocation() it reports, on
// the main looper, the fix in system property "baidu.location" ("lat,lng"), by default the app's
// current Constants.lat/lng (the city centre the app was given).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		mStarted = true;
		report();
	}

	public void stop() {
		mStarted = false;
	}

	/** 0 when a fix is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!mStarted)
			return 1;
		report();
		return 0;
	}

	private void report() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted)
					return;
				BDLocation location = currentFix();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners))
					l.onReceiveLocation(location);
			}
		});
	}

	private static BDLocation currentFix() {
		String fix = System.getProperty("baidu.location");
		if (fix != null) {
			String[] parts = fix.split(",");
			return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
		}
		try {
			Class<?> c = Class.forName("com.sylator.accompany.common.Constants");
			return new BDLocation(c.getField("lat").getDouble(null), c.getField("lng").getDouble(null));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
