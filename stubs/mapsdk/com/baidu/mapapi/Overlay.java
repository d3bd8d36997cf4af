// Stand-in for the map SDK: something drawn over the map; MapView draws its overlays in list order
// and offers each tap to them, last first.
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the tap was taken. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
