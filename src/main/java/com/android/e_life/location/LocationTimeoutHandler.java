/*
 * Turns an expired request timeout into an error status, unless the request's resolved flag shows
 * that its result already arrived.
 */
package com.android.e_life.location;

import android.os.Handler;
import android.os.Message;

final class LocationTimeoutHandler extends Handler {
	final LocationService service;

	LocationTimeoutHandler(final LocationService mservice) {
		service = mservice;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			String state = null;
			// arg1 selects the flag to check: the four codes check located, addressResolved,
			// nearbyResolved and poiResolved in that order.
			switch (msg.arg1) {
			case -2147483648:
				if (false == service.located) {
					state = "定位失败";
				}
				break;
			case -2147483647:
				if (false == service.addressResolved) {
					state = "获取当前位置失败";
				}
				break;
			case -2147483646:
				if (false == service.nearbyResolved) {
					state = "查询周边位置失败";
				}
				break;
			case -2147483645:
				if (false == service.poiResolved) {
					state = "查询位置信息失败";
				}
				break;
			}

			service.notifyStatus(state, true);
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
