/*
 * Receives fixes from each enabled location provider and hands them to the service's current
 * context.
 */
package com.android.e_life.location;

import android.location.Location;
import android.util.Log;

import com.android.e_life.util.ToastUtil;
import com.baidu.mapapi.LocationListener;

/**
 * Each non-null fix cancels pending timeouts, sets located and is forwarded to the context if
 * it implements LocationCallback.
 */
final class LocationUpdateListener implements LocationListener {
	final LocationService service;

	LocationUpdateListener(final LocationService mservice) {
		service = mservice;
	}

	@Override
	public final void onLocationChanged(Location location) {
		Log.i("LocationService", "=====location = " + location + "==========");
		// A null fix only logs and toasts the raw message. It leaves located unchanged and keeps
		// the timeout armed, so the 30-second failure can still fire.
		if (location == null) {
			Log.i("LocationService", "======定位位置无效==== location = null");
			ToastUtil.showToast("======定位位置无效==== location = null",
					service.context);
		} else {
			// 转发给注册的回调
			service.removeTimeout();
			service.located = true;
			service.notifyStatus("定位成功", false);
			if (service.context instanceof LocationCallback) {
				((LocationCallback) service.context).onLocation(location);
			}
		}
	}
}
