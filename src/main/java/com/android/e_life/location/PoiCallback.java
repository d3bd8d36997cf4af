package com.android.e_life.location;

import com.baidu.mapapi.MKPoiResult;

public abstract interface PoiCallback {

	/**
	 * Gets POI results; type is the type argument from the SDK callback.
	 */
	public abstract void onPoi(MKPoiResult poiResult, int type);

}
