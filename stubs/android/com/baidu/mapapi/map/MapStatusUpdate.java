// Stand-in for the Baidu map SDK's MapStatusUpdate: the parts of the status to change (null/NaN = keep).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng target;
	final float zoom;
	final float overlook;

	MapStatusUpdate(LatLng target, float zoom, float overlook) {
		this.target = target;
		this.zoom = zoom;
		this.overlook = overlook;
	}
}
