// Stand-in for the map SDK: converts between map points and the MapView's pixels with a plain linear
// projection around the view's centre: at zoom z one pixel spans 360e6 / (256 * 2^z) microdegrees
// (about 4.7 m at zoom 15), the same on both axes; north is up.
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
	private final MapView view;

	Projection(MapView view) {
		this.view = view;
	}

	static double microdegreesPerPixel(int zoom) {
		return 360e6 / (256.0 * (1L << zoom));
	}

	/** The pixel of point, into out (or a new Point when out is null). */
	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		double scale = microdegreesPerPixel(view.zoom);
		out.x = (int) Math.round(view.getWidth() / 2.0
				+ (point.getLongitudeE6() - view.center.getLongitudeE6()) / scale);
		out.y = (int) Math.round(view.getHeight() / 2.0
				- (point.getLatitudeE6() - view.center.getLatitudeE6()) / scale);
		return out;
	}

	/** The map point at pixel (x, y). */
	public GeoPoint fromPixels(int x, int y) {
		double scale = microdegreesPerPixel(view.zoom);
		return new GeoPoint(
				(int) Math.round(view.center.getLatitudeE6() - (y - view.getHeight() / 2.0) * scale),
				(int) Math.round(view.center.getLongitudeE6() + (x - view.getWidth() / 2.0) * scale));
	}
}
