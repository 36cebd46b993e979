// Stand-in for the Baidu map SDK's Projection: a plain linear projection around the map centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private final LatLng mTarget;
	private final double mDegPerPx;
	final int width, height;

	Projection(LatLng target, float zoom, int width, int height) {
		mTarget = target;
		// Latitude scales like longitude here, without the Mercator stretch that the SDK's
		// projection applies.
		mDegPerPx = 360.0 / (256 * Math.pow(2, zoom));
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng ll) {
		return new Point((int) Math.round(width / 2.0 + (ll.longitude - mTarget.longitude) / mDegPerPx),
				(int) Math.round(height / 2.0 - (ll.latitude - mTarget.latitude) / mDegPerPx));
	}

	public LatLng fromScreenLocation(Point p) {
		return new LatLng(mTarget.latitude - (p.y - height / 2.0) * mDegPerPx,
				mTarget.longitude + (p.x - width / 2.0) * mDegPerPx);
	}
}
