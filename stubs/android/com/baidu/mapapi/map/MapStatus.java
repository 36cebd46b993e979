// Stand-in for the Baidu map SDK's MapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatus {

	public final LatLng target;
	public final float zoom;
	public final float overlook;
	public final LatLngBounds bound;

	MapStatus(LatLng target, float zoom, float overlook, LatLngBounds bound) {
		this.target = target;
		this.zoom = zoom;
		this.overlook = overlook;
		this.bound = bound;
	}

	/** Unset parts (null target, NaN zoom) leave the map's own value when applied. */
	public static class Builder {
		private float mOverlook = Float.NaN;

		public Builder overlook(float overlook) {
			mOverlook = overlook;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(null, Float.NaN, mOverlook, null);
		}
	}
}
