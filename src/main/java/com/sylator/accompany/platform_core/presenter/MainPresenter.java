/*
 * Drives the home screen: it builds a MainView, runs a Baidu map with a location client, and
 * fetches from the server either a paged assistant list or the assistants inside the visible map
 * window, plus the remaining balance and an order count. Filter state (area_id, svr_type, offset)
 * and map state (center, bounds, zoom) live in fields and are read whenever a query string is
 * built, so a setter must run before the fetch it should affect. createView must be called first,
 * because it creates the view and the map that most other methods use. Each location fix writes
 * Constants.lat/lng, which the list query then reads. The first fix after start or after locCurr
 * also recenters the map and reloads its overlays.
 */
package com.sylator.accompany.platform_core.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.common.mode.ResultMessage;
import com.sylator.accompany.common.presenter.AsyncPresenter;
import com.sylator.accompany.common.presenter.ICommonPresenter;
import com.sylator.accompany.http.EGHttp;
import com.sylator.accompany.http.EGHttpImpl;
import com.sylator.accompany.http.OnRequestListener;
import com.sylator.accompany.platform_core.mode.AssitantItem;
import com.sylator.accompany.platform_core.mode.MapDataItem;
import com.sylator.accompany.platform_core.view.MainView;
import com.sylator.accompany.platform_general.presenter.UserRemainingPresenter;
import com.sylator.accompany.utils.BroadcastHelper;
import com.sylator.accompany.utils.EGLoger;
import com.sylator.accompany.utils.JSONUtils;
import com.sylator.accompany.utils.SaveUtil;
import com.sylator.accompany.utils.ScreenHelper;
import com.sylator.accompany.utils.SharePreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter implements ICommonPresenter {

	protected EGActivity mActivity;
	private String tag;

	private MainView mLoadDataView;

	private EGHttp mEGHttp;

	/**
	 * Filter values sent with both the list and the map query; svr_type starts at 2 and is what
	 * getLevel and setLevel expose, while offset is the paging start used only by the list query.
	 */
	private int area_id = 0;
	private int svr_type = 2;
	private int offset = 0;
	/**
	 * Only stored and returned through its getter and setter; no query built in this class reads
	 * it.
	 */
	private int areaIndex = 0;
	/**
	 * The map window used by getMapData. All three start at the Constants position, so a map query
	 * sent before any setMapParams call asks for a zero-size box around that point.
	 */
	private LatLng northEast;
	private LatLng southWest;
	private LatLng center;

	private SharePreferenceUtil share;
	// 定位相关
	private LocationClient locClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	private BaiduMap baiduMap;
	/**
	 * While true, the next location fix recenters the map and triggers a map data load; later
	 * fixes only move the location marker. locCurr sets it back to true.
	 */
	private boolean isFirstLoc = true;
	private float zoom = 13;// 默认13级

	/**
	 * Kept only for callers through isReload and setReload; nothing in this class reads it.
	 */
	private boolean isReload = false;

	/**
	 * Sets up only the http and preference helpers and the default map window; the view and the
	 * map do not exist until createView runs.
	 */
	public MainPresenter(EGActivity activity, String tag) {
		this.mActivity = activity;
		this.tag = tag;
		mEGHttp = new EGHttpImpl(activity, tag);
		share = new SharePreferenceUtil(activity);
		center = new LatLng(Constants.lat, Constants.lng);
		northEast = center;
		southWest = center;
	}

	@Override
	public void createView() {
		mLoadDataView = new MainView(mActivity, this);
		mLoadDataView.onCreate();
		initMap();
	}

	public void closeMenu() {
		mLoadDataView.closeMenu();
	}

	/**
	 * The url argument is ignored. Each call loads the list page at the current offset and the
	 * remaining balance; the order count is fetched only when the view reports is_svr mode.
	 */
	@Override
	public void getData(String url) {
		getServerData();
		getRemaining();
		if (mLoadDataView.isIs_svr()) {
			getOrderSum();
		}
	}

	/**
	 * Retries only if the last list request failed and left the view in timeout state; it also
	 * asks for a fresh location fix.
	 */
	public void reloadData() {
		if (mLoadDataView.isTimeout()) {
			getData("");
			locCurr();
		}
	}

	/**
	 * Refreshes whichever tab the view reports. Type 0 clears the list and restarts it at offset
	 * 0, type 1 clears the overlays and refetches for the stored map window, and any other value
	 * does nothing.
	 */
	public void getData() {
		int type = mLoadDataView.getDataType();
		switch (type) {
		case 0:
			offset = 0;
			mLoadDataView.reset();
			getServerData();
			break;
		case 1:
			// 清除注释
			mLoadDataView.clearOverlays();
			getMapData();
			break;
		default:
			break;
		}
	}

	/**
	 * 服务器数据
	 */
	public void getServerData() {
		// The position comes from the last location fix in Constants, not from the map center, so
		// the list follows the device position even after the map is panned.
		String params = "?area_id=" + area_id + "&svr_type=" + svr_type + "&lng=" + Constants.lng + "&lat="
				+ Constants.lat + "&limit=" + Constants.PAGE_SIZE + "&offset=" + offset;
		mEGHttp.setShowProgressDialog(true);
		mEGHttp.get(URLs.GET_ASSITANT_LIST + params, false, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				// Success clears the timeout flag and onError sets it; reloadData checks this flag
				// before it retries.
				mLoadDataView.onRefreshComplete();
				mLoadDataView.setTimeout(false);
				parseServerResult(result);
			}

			@Override
			public void onError(String msg) {
				mLoadDataView.onRefreshComplete();
				mLoadDataView.setTimeout(true);
				mLoadDataView.showTimeout();
				mLoadDataView.showMessage(0, msg);
			}

			@Override
			public void onUpdateSuccess(String result) {
				mLoadDataView.onRefreshComplete();
			}
		});
	}

	public void reload() {
		offset = 0;
		getServerData();
	}

	/**
	 * The caller passes the next start index; it stays in the field, so later getServerData calls
	 * keep using it until reload or getData type 0 resets it to 0.
	 */
	public void loadMore(int offset) {
		this.offset = offset;
		getServerData();
	}

	/**
	 * Reads status s and message m through ResultMessage, then parses the raw text again to take
	 * the d array. Status 0 appends the items to the list, 1001 and 1002 send the user to login,
	 * and any other status is logged and shown. A JSON error on d is only printed, so the list
	 * stays as it was; a null parse shows nothing.
	 */
	private void parseServerResult(String result) {
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();

			switch (errNo) {
			case 0:
				try {
					JSONArray jsonArray = new JSONObject(result).getJSONArray("d");
					if (jsonArray != null) {
						List<AssitantItem> items = new Gson().fromJson(jsonArray.toString(),
								new TypeToken<List<AssitantItem>>() {
								}.getType());
						mLoadDataView.addItemList(items);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1001:
			case 1002:
				mLoadDataView.toLogin();
				break;
			default:
				EGLoger.i(tag, "error : " + errMsg);
				mLoadDataView.showMessage(errNo, errMsg);
				break;
			}
		}
	}

	/** 获取地图数据 */
	public void getMapData() {
		// Sends the stored bounds, center and zoom. Pending requests tagged "map" are cancelled
		// first, so an answer for an older window cannot add overlays after a newer request has
		// been sent.
		String params = "?area_id=" + area_id + "&svr_type=" + svr_type + "&bound_northeast_lng=" + northEast.longitude
				+ "&bound_northeast_lat=" + northEast.latitude + "&bound_southwest_lng=" + southWest.longitude
				+ "&bound_southwest_lat=" + southWest.latitude + "&target_lng=" + center.longitude + "&target_lat="
				+ center.latitude + "&zoom=" + zoom;
		mEGHttp.setShowProgressDialog(false);
		mEGHttp.cancelByTag("map");
		mEGHttp.get(URLs.GET_ASSITANT_MAP + params, "map", false, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				parseMapResult(result);
			}

			@Override
			public void onError(String msg) {
				mLoadDataView.showMessage(0, msg);
			}

			@Override
			public void onUpdateSuccess(String result) {
			}
		});
	}

	/**
	 * Same status handling as parseServerResult, but the d items become map overlays instead of
	 * list rows.
	 */
	private void parseMapResult(String result) {
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();

			switch (errNo) {
			case 0:
				try {
					JSONArray jsonArray = new JSONObject(result).getJSONArray("d");
					if (jsonArray != null) {
						List<MapDataItem> items = new Gson().fromJson(jsonArray.toString(),
								new TypeToken<List<MapDataItem>>() {
								}.getType());
						EGLoger.i(tag, "assistant list = " + items.size());
						mLoadDataView.addOverlays(items);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1001:
			case 1002:
				mLoadDataView.toLogin();
				break;
			default:
				EGLoger.i(tag, "error : " + errMsg);
				mLoadDataView.showMessage(errNo, errMsg);
				break;
			}
		}
	}

	// 获取剩余服务费用
	public void getRemaining() {
		// A new UserRemainingPresenter is made on each call. Only success is used, to update the
		// shown balance; errors and cancellation are ignored.
		UserRemainingPresenter remainingPresenter = new UserRemainingPresenter(mActivity, tag);
		remainingPresenter.getRemaining(new AsyncPresenter() {

			@Override
			public void onSuccess(String result) {
				mLoadDataView.refreshRemaining(result);
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void onError(String error) {
			}
		});
	}

	// 获取订单总数
	public void getOrderSum() {
		mEGHttp.setShowProgressDialog(true);
		mEGHttp.get(URLs.SVR_ORDER_SUM, false, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				EGLoger.i(tag, "result : " + result);
				parseOrderSumResult(result);

			}

			@Override
			public void onError(String msg) {
			}

			@Override
			public void onUpdateSuccess(String result) {
			}
		});
	}

	/**
	 * Reads d.count and passes it to refreshBillCount. Any non-zero status, including 1001 and
	 * 1002, is only logged, with no login redirect and no message as the list parsers give.
	 */
	private void parseOrderSumResult(String result) {
		ResultMessage rm = new Gson().fromJson(new String(result),
				ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();

			switch (errNo) {
			case 0:
				try {
					JSONObject jsonData = JSONUtils.getJSONObject(result, "d",
							null);
					int count = jsonData.getInt("count");
					mLoadDataView.refreshBillCount(count);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				EGLoger.i(tag, "error : " + errMsg);
				break;
			}
		}
	}

	public void setLevel(int level) {
		this.svr_type = level;
	}

	public int getLevel() {
		return svr_type;
	}

	public void setAreaId(int area_id) {
		this.area_id = area_id;
	}

	/**
	 * Only the stored center changes; the bounds and the zoom keep their old values until
	 * setMapParams runs.
	 */
	public void setCenter(double lat, double lng) {
		center = new LatLng(lat, lng);
		MapStatusUpdate centerUpdate = MapStatusUpdateFactory.newLatLng(center);
		baiduMap.animateMapStatus(centerUpdate);
	}

	public boolean isReload() {
		return isReload;
	}

	public void setReload(boolean isReload) {
		this.isReload = isReload;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void refreshUI() {
		mLoadDataView.refreshUI(true);
	}

	/**
	 * The counters come from the first map stored under "msg_new_info", and a missing signNum
	 * counts as 0. The view then shows only one of favorites and sign-ups: is_svr mode forces
	 * favorNum to 0, otherwise signNum is forced to 0. Example: stored billNum 3, favorNum 2,
	 * signNum 5 in is_svr mode shows 3, 0, 5.
	 */
	public void refreshNumShow() {
		int billNum = 0;
		int favorNum = 0;
		int signNum = 0;

		@SuppressWarnings("unchecked")
		List<HashMap<String, Integer>> list = SaveUtil.readObject(mActivity,
				"msg_new_info");
		if (!list.isEmpty()) {
			HashMap<String, Integer> orgNumberInfo = list.get(0);
			billNum = orgNumberInfo.get("billNum");
			favorNum = orgNumberInfo.get("favorNum");
			Integer savedSignNum = orgNumberInfo.get("signNum");
			if (savedSignNum != null) {
				signNum = savedSignNum;
			} else {
				signNum = 0;
			}
		}

		if (mLoadDataView.isIs_svr()) { // 主页显示新收藏
			favorNum = 0;
		} else { // 伴我显示新报名
			signNum = 0;
		}

		mLoadDataView.refreshNumShow(billNum, favorNum, signNum);
	}

	/**
	 * Shows the balance cached in preferences and skips an empty value, so the view keeps its
	 * current text.
	 */
	public void refreshRemaining() {
		String remaining = share.getUserRemaining();
		if (!remaining.isEmpty()) {
			mLoadDataView.refreshRemaining(remaining);
		}
	}

	/**
	 * Sets one counter key, such as billNum, to 0 in the stored map and saves it back; after a
	 * successful save the "update_num" broadcast lets listeners refresh their counts. Nothing is
	 * saved when the stored list is empty.
	 */
	public void removeNumInfo(String flag) {
		@SuppressWarnings("unchecked")
		List<HashMap<String, Integer>> list = SaveUtil.readObject(mActivity,
				"msg_new_info");
		if (!list.isEmpty()) {
			HashMap<String, Integer> numberInfo = list.get(0);
			numberInfo.put(flag, 0);
			SaveUtil.saveObject(mActivity, "msg_new_info", 1, numberInfo, new AsyncPresenter() {

				@Override
				public void onSuccess(String result) {
					BroadcastHelper.sendBroadcast(mActivity, "update_num");
				}

				@Override
				public void onCancelled() {

				}

				@Override
				public void onError(String error) {
				}
			});
		}
	}

	public int getAreaIndex() {
		return areaIndex;
	}

	public void setAreaIndex(int areaIndex) {
		this.areaIndex = areaIndex;
	}

	public void setMapShow() {
		mLoadDataView.mapShow();
	}

	/**
	 * Must run after the view exists, because the map comes from MainView. The location marker is
	 * bg_marker scaled to a 12 dp square. Once the client starts, fixes arrive in myListener every
	 * 10 s.
	 */
	private void initMap() {
		baiduMap = mLoadDataView.getMap();
		baiduMap.setMyLocationEnabled(true);
		// 设置地图属性
		settings();
		// 设置自定义图标
		MyLocationConfiguration.LocationMode mode = MyLocationConfiguration.LocationMode.NORMAL;
		Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.bg_marker);
		int size = ScreenHelper.dpToPx(mActivity, 12);
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bmp, size, size,
				true));
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mode, true, mCurrentMarker));
		// 定位初始化
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// 返回的定位结果是百度经纬度，默认值gcj02
		option.setCoorType("bd09ll");
		// 设置发起定位请求的间隔时间为10s
		option.setScanSpan(10000);
		locClient = new LocationClient(mActivity);
		locClient.registerLocationListener(myListener);
		locClient.setLocOption(option);
		locClient.start();
	}

	public void pauseMap() {
		mLoadDataView.pauseMap();
	}

	public void resumeMap() {
		mLoadDataView.resumeMap();
	}

	/**
	 * Stops location updates before releasing references. locCurr, setCenter and any map request
	 * fail after this, because the client, map and http fields are null; a map answer still on its
	 * way is cancelled, so it does not reach the destroyed map.
	 */
	public void destroyMap() {
		// 退出时销毁定位
		locClient.stop();
		// 关闭定位图层
		baiduMap.setMyLocationEnabled(false);
		mLoadDataView.destroyMap();
		locClient = null;
		baiduMap = null;
		mEGHttp.cancelByTag("map");
		mEGHttp = null;
	}

	/**
	 * Resets the zoom to 13 and arms isFirstLoc, so the fix this request returns recenters the map
	 * and reloads the overlays.
	 */
	public void locCurr() {
		settings();
		isFirstLoc = true;
		locClient.requestLocation();
	}

	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListenner implements BDLocationListener {

		/**
		 * Every fix updates the marker and the global Constants position that list queries use.
		 * Only a fix that arrives while isFirstLoc is set moves the map; it then copies the map
		 * status into the stored window and refetches map data. Fixes are dropped once the view
		 * has no map view.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不再处理新接收的位置
			if (location == null || mLoadDataView.getMapView() == null)
				return;
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			Constants.lat = ll.latitude;
			Constants.lng = ll.longitude;
			if (isFirstLoc) {
				isFirstLoc = false;
				MapStatusUpdate centerUpdate = MapStatusUpdateFactory.newLatLng(ll);
				baiduMap.animateMapStatus(centerUpdate);

				setMapParams(baiduMap.getMapStatus());
				mLoadDataView.clearOverlays();
				getMapData();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Copies target, visible bounds and zoom from a map status, so the next getMapData call
	 * queries that view.
	 */
	public void setMapParams(MapStatus status) {
		center = status.target;
		northEast = status.bound.northeast;
		southWest = status.bound.southwest;
		zoom = status.zoom;
	}

	/**
	 * Pans so that the marker ends up 60 dp above the screen center: the marker's screen point is
	 * moved 60 dp down, turned back into a coordinate, and used as the new center. Example: with
	 * 60 dp = 180 px, a marker at y = 400 gives a new center at y = 580, leaving the marker 180 px
	 * above it.
	 */
	public void locMatch(Marker marker) {
		int offset = ScreenHelper.dpToPx(mActivity, 60);
		// 根据marker的位置计算窗口的显示位置
		LatLng ll = marker.getPosition();
		Point p = baiduMap.getProjection().toScreenLocation(ll);
		p.y = p.y + offset;
		LatLng llInfo = baiduMap.getProjection().fromScreenLocation(p);
		MapStatusUpdate centerUpdate = MapStatusUpdateFactory.newLatLng(llInfo);
		baiduMap.animateMapStatus(centerUpdate);
	}

	/**
	 * Resets the stored zoom to 13, tilts the view with overlook -10 over 1000 ms, animates to
	 * zoom 13 and turns the compass on; initMap and locCurr both call it.
	 */
	private void settings() {
		zoom = 13;
		MapStatus ms = new MapStatus.Builder().overlook(-10).build();
		MapStatusUpdate overlookUpdate = MapStatusUpdateFactory.newMapStatus(ms);
		baiduMap.animateMapStatus(overlookUpdate, 1000);
		MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(zoom);
		baiduMap.animateMapStatus(status);
		baiduMap.getUiSettings().setCompassEnabled(true);
	}
}
