// Stand-in for the Baidu map SDK's UiSettings.
package com.baidu.mapapi.map;

public class UiSettings {

	private boolean mCompassEnabled;

	public void setCompassEnabled(boolean enabled) {
		mCompassEnabled = enabled;
	}

	public boolean isCompassEnabled() {
		return mCompassEnabled;
	}
}
