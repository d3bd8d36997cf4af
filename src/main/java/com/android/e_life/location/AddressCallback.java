/*
 * Receives the reverse-geocoded address when the service's context implements it.
 */
package com.android.e_life.location;

import com.baidu.mapapi.MKAddrInfo;

public abstract interface AddressCallback {

	public abstract void onAddress(MKAddrInfo currentAddr);
}
