// Stand-in for the map SDK: moves and zooms a MapView (no animation: animateTo just re-centres).
package com.baidu.mapapi;

public class MapController {
	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	public void setZoom(int zoom) {
		view.moveTo(view.center, zoom);
	}

	/** A null point leaves the centre as it is. */
	public void setCenter(GeoPoint point) {
		if (point != null) {
			view.moveTo(point, view.zoom);
		}
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
