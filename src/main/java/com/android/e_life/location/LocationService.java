/*
 * Wraps the Baidu map SDK as one shared service that locates the device, reverse geocodes points
 * and searches POIs in a city or nearby. Every result goes to the context from the latest
 * getInstance call, through whichever callback interfaces it implements. The listener classes
 * write the resolved flags and call notifyStatus. Nothing starts or searches until initMap
 * succeeds. Requests arm a 30-second timeout whose handler checks the matching flag. getDistance
 * is a standalone ellipsoidal distance helper.
 */
package com.android.e_life.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.e_life.util.ToastUtil;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.VersionInfo;

// 定位服务封装(可以定位，反地址解析，POI搜索)
public final class LocationService {
	// 上下文句柄
	Context context = null;

	// 是否成功初始化
	private boolean initialized = false;
	// 查询模块是否初始化成功
	private boolean searchReady = false;
	// 地理位置模块是否started
	private boolean locationActive = false;
	// 地图引擎管理器
	private BMapManager mapManager = null;
	// MKMapGeneral监听
	private MKGeneralListener generalListener = null;
	// 地图定位模块
	private MKLocationManager locationManager = null;
	// GPS定位监听
	private LocationListener gpsListener = null;
	// 网络定位监听
	private LocationListener networkListener = null;
	// 查询服务
	private MKSearch searchService = null;
	// 查询回调监听
	private MKSearchListener searchListener = null;
	// 定位发现位置标识
	boolean located = false;
	// 当前位置解析发现位置标识
	boolean addressResolved = false;
	// 附近位置发现位置标识
	boolean nearbyResolved = false;
	// POI位置发现位置标识
	boolean poiResolved = false;
	// 超时处理
	private Handler handler = new LocationTimeoutHandler(this);

	// 单一实例(兼容多cotext)
	private static LocationService instance = null;

	/**
	 * Distance between two points on an ellipsoid, in the units of equatorRadius. Returns 0 for
	 * null points and for equal coordinates.
	 */
	public static float getDistance(GeoPoint ptA, GeoPoint ptB) {
		float distance = 0;
		// Equal coordinates return early because the central angle would be zero, and a later step
		// divides by its sine.
		if (null == ptA || null == ptB || ptA == ptB || (ptA.getLatitudeE6() == ptB.getLatitudeE6()
				&& ptA.getLongitudeE6() == ptB.getLongitudeE6())) {
			return 0;
		}

		// Coordinates are stored as millionths of a degree, so 39915000 becomes 39.915 degrees.
		float lat1 = (float) (ptA.getLatitudeE6() / 1e6);
		float lon1 = (float) (ptA.getLongitudeE6() / 1e6);
		float lat2 = (float) (ptB.getLatitudeE6() / 1e6);
		float lon2 = (float) (ptB.getLongitudeE6() / 1e6);
		double fPI180 = 0.017453;
		double R1 = 6335151.566466321;
		double eccSquared = 0.006739496742337;
		double equatorRadius = 6378137;

		double dlon = (lon1 - lon2) * fPI180;

		double avglat = (lat1 + lat2) / 2 * fPI180;
		double sinavglat = Math.sin(avglat);
		double M = R1 / Math.pow(1 - eccSquared * Math.pow(sinavglat, 2), 1.5);
		double N = equatorRadius / Math.sqrt(1 - sinavglat * sinavglat
				* eccSquared);
		double mMdll = 0.0;
		double sinlat = Math.sin((lat1 - lat2) * fPI180 / 2);
		mMdll = Math.pow(sinlat, 2);
		// 球面角距离(半正矢公式)
		double centralAngle = Math.cos(lat1 * fPI180) * Math.cos(lat2 * fPI180)
				* Math.pow(Math.sin(dlon / 2), 2) + mMdll;
		centralAngle = Math.asin(Math.sqrt(centralAngle)) * 2;
		// mMdll is reused for several values in turn: the squared half-latitude sine, then an
		// angle from the longitude difference, then a radius blending M and N by that angle, and
		// finally that radius times the central angle.
		mMdll = Math.sin(dlon) * Math.cos(lat2 * fPI180) * 1;
		mMdll = Math.asin(mMdll / Math.sin(centralAngle));
		double distanceA2 = M * Math.pow(Math.sin(mMdll), 2);
		double distanceA1 = M * N;
		mMdll = distanceA1 / (Math.pow(Math.cos(mMdll), 2) * N + distanceA2);
		mMdll = centralAngle * mMdll;
		// The absolute value keeps the result non-negative whichever point comes first.
		distance = Math.abs((float) mMdll);
		return distance;
	}

	private LocationService(Context context) {
		this.context = context;
	}

	public static synchronized LocationService getInstance(Context context) {
		// The first caller creates the instance, and later callers only replace its context, so
		// results go to whoever called last. The method is synchronized so that two first calls
		// cannot create two instances.
		if (null == instance) {
			instance = new LocationService(context);
		} else {
			instance.context = context;
		}
		return instance;
	}

	// 定时器
	private void scheduleTimeout(int locationAction) {
		// Every timeout uses what=3 and differs only in arg1. LocationTimeoutHandler matches arg1
		// to the resolved flag for that request.
		Message locationTimeout = this.handler.obtainMessage();
		locationTimeout.what = 3;
		locationTimeout.arg1 = locationAction;
		this.handler.sendMessageDelayed(locationTimeout, 30 * 1000);
	}

	// 状态回调
	void notifyStatus(String state, boolean error) {
		// Nothing is reported, not even the SIM toasts, unless the context implements
		// StatusCallback. For an error, a SIM toast comes first, and a missing card takes priority
		// over a card that is not ready.
		if (context instanceof StatusCallback) {

			if (true == error) {
				if (false == ToastUtil.hasSimCard(context)) {
					ToastUtil.showToast("无SIM卡，请插入SIM卡", context);
				} else {
					if (false == ToastUtil.isSimReady(context)) {
						ToastUtil.showToast("SIM卡状态未知，请检查SIM卡", context);
					}
				}
			}

			((StatusCallback) context).onStatus(state, error);
		}
	}

	// 移除定时器
	final void removeTimeout() {
		// All timeouts share what=3, so this cancels all of them at once.
		this.handler.removeMessages(3);
	}

	// 是否初始化成功
	public final boolean isInitialized() {
		return initialized;
	}

	// 反地址解析，返回请求是否发出成功
	public final boolean reverseGeocode(Location location) {
		boolean result = false;

		// When search is not ready or the location is null, the method returns false and changes
		// nothing. Otherwise it clears the flag and arms the timeout before sending the request.
		if (false == searchReady) {
			return result;
		}

		if (null == location) {
			return result;
		}

		addressResolved = false;
		notifyStatus("获取当前位置...", false);
		scheduleTimeout(-2147483647);
		GeoPoint point = null;
		if (location != null) {
			// The int cast truncates, so a latitude of 39.9154321 becomes 39915432.
			point = new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6));
		}
		int nResult = this.searchService.reverseGeocode(point);

		// A nonzero return means the request was not sent. The flag is set and the timeout removed
		// so that only this immediate error is reported. On zero, the answer arrives later through
		// LocationSearchListener.
		if (0 != nResult) {
			Log.e("LocationService", "ReverseGeocode  failed!");
			addressResolved = true;
			removeTimeout();
			notifyStatus("获取当前位置失败", true);
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Works like the Location overload but takes a GeoPoint directly, and it logs the SDK's return
	 * code on failure.
	 */
	public final boolean reverseGeocode(GeoPoint point) {
		boolean result = false;

		if (false == searchReady) {
			return result;
		}

		if (null == point) {
			return result;
		}

		addressResolved = false;
		notifyStatus("获取当前位置...", false);
		scheduleTimeout(-2147483647);
		int nResult = this.searchService.reverseGeocode(point);

		if (0 != nResult) {
			Log.e("LocationService", "ReverseGeocode  failed!  nResult = "
					+ nResult);
			addressResolved = true;
			removeTimeout();
			notifyStatus("获取当前位置失败", true);
		} else {
			result = true;
		}

		return result;
	}

	// 初始化地图引擎，返回是否成功
	public final boolean initMap(String key) {
		// After a successful call, repeat calls return true at once. A null key leaves the service
		// uninitialized.
		if (this.initialized) {
			return true;
		}

		if (key == null) {
			return this.initialized;
		}

		Log.i("LocationService",
				"Baidu API version = " + VersionInfo.getApiVersion());
		this.mapManager = new BMapManager(this.context);

		// 授权监听
		this.generalListener = new LocationGeneralListener(this);
		// Location and search modules are set up only if the engine accepted the key; searchReady
		// gates every search.
		this.initialized = this.mapManager.init(key, this.generalListener);

		// 开启定位模块
		if (this.initialized) {
			this.locationManager = this.mapManager.getLocationManager();
		} else {
			this.locationManager = null;
		}

		// 开启查询模块
		if (this.initialized) {

			this.searchListener = new LocationSearchListener(this);

			this.searchService = new MKSearch();
			// searchReady can stay false even after the engine initializes, and then every search
			// method returns false.
			this.searchReady = this.searchService.init(
					this.mapManager, this.searchListener);
		}

		return this.initialized;
	}

	// POI查询
	public final boolean poiSearchInCity(String poiSearch, String poiCity) {
		boolean result = false;

		if (false == searchReady) {
			return result;
		}

		if ((poiSearch == null) || (poiCity == null)) {
			return result;
		}

		Log.i("LocationService", "=========PoiSearchInCity================");
		poiResolved = false;
		notifyStatus("查询位置信息...", false);
		scheduleTimeout(-2147483645);
		// The SDK takes the city first and the keyword second, the reverse of this method's
		// parameters.
		int nResult = this.searchService.poiSearchInCity(poiCity, poiSearch);
		if (0 != nResult) {
			Log.e("LocationService", "PoiSearchInCity  failed!");
			poiResolved = true;
			removeTimeout();
			notifyStatus("查询位置信息失败", true);
		} else {
			Log.i("LocationService",
					"================PoiSearchInCity  finished============");
			result = true;
		}

		return result;
	}

	// POI查询
	public final boolean poiSearchNearBy(String[] category, GeoPoint location,
			int distance) {
		boolean result = false;

		if (false == searchReady) {
			return result;
		}

		if (category == null || location == null) {
			return result;
		}

		Log.i("LocationService", "=========PoiMultiSearchNearBy================");
		nearbyResolved = false;
		notifyStatus("查询周边位置...", false);
		scheduleTimeout(-2147483646);
		int nResult = this.searchService.poiMultiSearchNearBy(category,
				location, distance);

		if (0 != nResult) {
			Log.e("LocationService", "PoiMultiSearchNearBy  failed!");
			nearbyResolved = true;
			removeTimeout();
			notifyStatus("查询周边位置失败", true);
		} else {
			Log.i("LocationService",
					"================PoiMultiSearchNearBy  finished============");
			result = true;
		}

		return result;
	}

	// 获取百度地图引擎
	public final BMapManager getMapManager() {
		return this.mapManager;
	}

	// 启动百度地图引擎
	public final boolean startMap() {
		// Returns false without touching the engine until initMap has succeeded.
		return this.initialized ? this.mapManager.start() : false;
	}

	// 停止百度地图引擎
	public final boolean stopMap() {
		if (false == this.initialized) {
			return false;
		}
		// Pending timeouts are dropped when the engine stops, so requests abandoned during a pause
		// report no failure later.
		this.handler.removeMessages(3);

		return this.mapManager.stop();
	}

	// 启动定位服务
	public final void startLocation() {

		// Runs at most once until stopLocation is called. locationActive is set even when neither
		// provider could be enabled.
		if ((false != this.locationActive) || (false == this.initialized)
				|| (this.locationManager == null)) {
			return;
		}
		boolean providerEnabled = false;

		// Each enabled provider gets its own listener instance, so stopLocation can remove them
		// separately.
		if (this.locationManager.enableProvider(0)) {
			this.gpsListener = new LocationUpdateListener(this); // GPS监听
			Log.i("LocationService", "==mGpsLocationListener = "
					+ this.gpsListener);
			providerEnabled = true;
			this.locationManager.requestLocationUpdates(this.gpsListener);
		}

		if (this.locationManager.enableProvider(1)) {
			this.networkListener = new LocationUpdateListener(this); // 网络监听
			Log.i("LocationService", "==mNetworkLocationListener = "
					+ this.networkListener);
			providerEnabled = true;
			this.locationManager.requestLocationUpdates(this.networkListener);
		}

		// The timeout and the locating status are issued only if at least one provider was
		// enabled. With none, neither a fix nor a failure is ever reported.
		if (false != providerEnabled) {
			located = false;
			scheduleTimeout(-2147483648);
			notifyStatus("定位中...", false);
		}
		this.locationActive = true;
	}

	// 停止定位
	public final void stopLocation() {
		// Does nothing unless startLocation has run. Clearing locationActive lets the next
		// startLocation register fresh listeners.
		if ((false == this.locationActive) || (false == this.initialized)
				|| (this.locationManager == null)) {
			return;
		}

		if (this.gpsListener != null) {
			Log.i("LocationService", "UnRegisterLocationListener mGpsLocationListener = "
							+ this.gpsListener);
			this.locationManager.removeUpdates(this.gpsListener);
			this.gpsListener = null;
		}

		if (this.networkListener != null) {
			Log.i("LocationService",
					"UnRegisterLocationListener mNetworkLocationListener = "
							+ this.networkListener);
			this.locationManager.removeUpdates(this.networkListener);
			this.networkListener = null;
		}

		this.locationActive = false;
	}
}
