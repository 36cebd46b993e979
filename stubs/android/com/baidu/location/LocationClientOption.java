// Stand-in for the Baidu location SDK's LocationClientOption (GPS, coordinate type and scan span do not
// change the stand-in's one fix source).
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpanMs) {
	}
}
