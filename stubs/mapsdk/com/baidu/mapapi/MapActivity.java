// Stand-in for the map SDK: base class of a screen that shows a MapView. Nothing needs setting up,
// so initMapActivity only checks that an engine was given.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	public boolean initMapActivity(BMapManager manager) {
		return manager != null;
	}

	protected abstract boolean isRouteDisplayed();

	protected boolean isLocationDisplayed() {
		return false;
	}
}
