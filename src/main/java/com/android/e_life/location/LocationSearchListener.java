/*
 * Handles search results from the map SDK. Reverse-geocode and nearby-POI results cancel the
 * pending timeouts and set their resolved flag, so a later timeout stays silent. They then report
 * success or failure, and on success pass the data to the service context if it implements
 * AddressCallback or PoiCallback. Route and bus-line results are ignored.
 */
package com.android.e_life.location;

import android.util.Log;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

final class LocationSearchListener implements MKSearchListener {
	final LocationService service;

	LocationSearchListener(final LocationService mservice) {
		service = mservice;
	}

	@Override
	public final void onGetAddrResult(MKAddrInfo addrResult, int errorCode) {
		Log.i("LocationService", "=====MKAddrInfo ==== MKAddrInfo" + addrResult
				+ " arg1 = " + errorCode + "=========");
		// removeTimeout drops every pending timeout message, not only the one for this request.
		service.removeTimeout();
		service.addressResolved = true;
		// Zero is the success code. Any other code is reported as an error, and nothing is
		// forwarded.
		if (errorCode == 0) {
			service.notifyStatus("获取当前位置成功", false);
			// 转发给注册的回调
			if (service.context instanceof AddressCallback) {
				((AddressCallback) service.context).onAddress(addrResult);
			}
		} else {
			service.notifyStatus("获取当前位置失败", true);
		}
	}

	// 查询POI结果
	@Override
	public final void onGetPoiResult(MKPoiResult poiResult, int type,
			int errorCode) {
		Log.i("LocationService", "========onGetPoiResult=== MKPoiResult = "
				+ poiResult + "===arg2 = " + errorCode);
		service.removeTimeout();
		service.nearbyResolved = true;
		// type is passed through unchanged to PoiCallback.
		if (errorCode == 0) {
			service.notifyStatus("查询周边位置成功", false);
			Log.i("LocationService",
					"==============call RaiseOnGetPoiResultListener============");
			Log.i("LocationService",
					"=========RaiseOnGetPoiResultListener  AAA============");
			Log.i("LocationService", "========mContext = " + service.context
					+ "============");
			// 转发给注册的回调
			if (service.context instanceof PoiCallback) {
				Log.i("LocationService",
						"=========RaiseOnGetPoiResultListener   BBB============");
				((PoiCallback) service.context).onPoi(poiResult, type);
			}
		} else {
			service.notifyStatus("查询周边位置失败", true);
		}
	}

	// 查询公交线路详情
	@Override
	public final void onGetBusDetailResult(MKBusLineResult busResult,
			int errorCode) {
	}

	// 查询驾车路线
	@Override
	public final void onGetDrivingRouteResult(MKDrivingRouteResult drivingResult, int errorCode) {

	}

	// 查询公交路线
	@Override
	public final void onGetTransitRouteResult(MKTransitRouteResult transitResult,
			int errorCode) {
	}

	@Override
	public final void onGetWalkingRouteResult(MKWalkingRouteResult walkingResult,
			int errorCode) {
	}

}
