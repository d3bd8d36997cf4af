/*
 * Relays map engine network and permission events to LocationService as error statuses.
 */
package com.android.e_life.location;

import android.util.Log;

import com.android.e_life.util.ToastUtil;
import com.baidu.mapapi.MKGeneralListener;

final class LocationGeneralListener implements MKGeneralListener {
	final LocationService service;

	LocationGeneralListener(final LocationService mservice) {
		service = mservice;
	}

	@Override
	public final void onGetNetworkState(int errorCode) {
		Log.e("LocationService", "==== onGetNetworkState arg0 = " + errorCode);
		// A network event becomes an error status only when no network is available; otherwise the
		// error code is just logged.
		if (false == ToastUtil.isNetworkAvailable(service.context)) {
			ToastUtil.showToast("无可用网络连接", service.context);
			service.notifyStatus("没有可用网络", true);
		}
	}

	// 授权校验失败
	@Override
	public final void onGetPermissionState(int errorCode) {
		Log.e("LocationService", "==== onGetPermissionState arg0 = "
				+ errorCode);
		// Every permission event is reported as an error, whatever its code.
		service.notifyStatus("应用程序缺少权限", true);
	}
}
