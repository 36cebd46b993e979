// Stand-in for the Baidu map SDK's UiSettings (the compass shows nothing here).
package com.baidu.mapapi.map;

public class UiSettings {

	public void setCompassEnabled(boolean enabled) {
	}
}
