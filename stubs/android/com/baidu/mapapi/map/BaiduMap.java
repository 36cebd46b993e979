// Stand-in for the Baidu map SDK's BaiduMap: keeps overlays, map status, listeners and info window
// (my-location settings show nothing here). Tests tap it with performMarkerClick / performMapClick / performInfoWindowClick.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView mView;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	// the SDK's default centre and zoom
	private LatLng mTarget = new LatLng(39.915, 116.404);
	private float mZoom = 12;
	private float mOverlook;
	private boolean mFinishPending;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnMarkerClickListener mMarkerClickListener;
	private OnMapClickListener mMapClickListener;
	private OnMapStatusChangeListener mStatusListener;
	private InfoWindow mInfoWindow;
	private final UiSettings mUiSettings = new UiSettings();

	BaiduMap(MapView view) {
		mView = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		for (Overlay o : overlays)
			o.map = null;
		overlays.clear();
		mInfoWindow = null;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		mInfoWindow = null;
	}

	public InfoWindow getInfoWindow() {
		return mInfoWindow;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mStatusListener = listener;
	}

	public boolean performMarkerClick(Marker marker) {
		return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
	}

	public void performMapClick(LatLng latLng) {
		if (mMapClickListener != null)
			mMapClickListener.onMapClick(latLng);
	}

	public void performInfoWindowClick() {
		if (mInfoWindow != null && mInfoWindow.listener != null)
			mInfoWindow.listener.onInfoWindowClick();
	}

	public MapStatus getMapStatus() {
		Projection p = getProjection();
		return new MapStatus(mTarget, mZoom, mOverlook, new LatLngBounds(
				p.fromScreenLocation(new Point(p.width, 0)), p.fromScreenLocation(new Point(0, p.height))));
	}

	public Projection getProjection() {
		int w = mView.getWidth(), h = mView.getHeight();
		if (w == 0 || h == 0) {
			w = mView.getResources().getDisplayMetrics().widthPixels;
			h = mView.getResources().getDisplayMetrics().heightPixels;
		}
		return new Projection(mTarget, mZoom, w, h);
	}

	/** The status changes at once; the listener hears the start now and the change/finish on the main looper. */
	public void animateMapStatus(MapStatusUpdate update) {
		if (mStatusListener != null)
			mStatusListener.onMapStatusChangeStart(getMapStatus());
		if (update.target != null)
			mTarget = update.target;
		if (!Float.isNaN(update.zoom))
			mZoom = update.zoom;
		if (!Float.isNaN(update.overlook))
			mOverlook = update.overlook;
		if (!mFinishPending) {
			mFinishPending = true;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mFinishPending = false;
					if (mStatusListener != null) {
						MapStatus status = getMapStatus();
						mStatusListener.onMapStatusChange(status);
						mStatusListener.onMapStatusChangeFinish(status);
					}
				}
			});
		}
	}

	/**
	 * durationMs is ignored in this stub, and the status jumps at once. The real SDK animates over
	 * that many milliseconds.
	 */
	public void animateMapStatus(MapStatusUpdate update, int durationMs) {
		animateMapStatus(update);
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration config) {
	}

	public void setMyLocationData(MyLocationData data) {
	}
}
