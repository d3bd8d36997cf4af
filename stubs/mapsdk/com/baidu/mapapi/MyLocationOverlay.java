// Stand-in for the map SDK: shows the device's position (from Android's LocationManager, GPS and
// network providers) as a dot on the map, and runs tasks given to runOnFirstFix once a fix is known.
// A last known fix counts as the first fix. There is no compass; its calls do nothing.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER };

	private final LocationManager system;
	private final MapView mapView;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final android.location.LocationListener forwarder = this::onFix;
	private final List<Runnable> firstFixTasks = new ArrayList<>();
	private boolean enabled;
	private GeoPoint myLocation;

	public MyLocationOverlay(Context context, MapView mapView) {
		system = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.mapView = mapView;
	}

	/** Starts listening on both providers; a last known fix is taken at once (posted). */
	public boolean enableMyLocation() {
		if (enabled) {
			return true;
		}
		enabled = true;
		Location last = null;
		for (String provider : PROVIDERS) {
			try {
				system.requestLocationUpdates(provider, 1000L, 0f, forwarder, Looper.getMainLooper());
				Location l = system.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			} catch (RuntimeException e) { // no such provider, or no location permission
			}
		}
		if (last != null) {
			final Location fix = last;
			main.post(() -> {
				if (enabled) {
					onFix(fix);
				}
			});
		}
		return true;
	}

	public void disableMyLocation() {
		enabled = false;
		system.removeUpdates(forwarder);
	}

	public boolean isMyLocationEnabled() {
		return enabled;
	}

	/** The latest fix, or null before the first. */
	public GeoPoint getMyLocation() {
		return myLocation;
	}

	/** Runs task (posted to the main thread) as soon as a fix is known. */
	public void runOnFirstFix(Runnable task) {
		if (myLocation != null) {
			main.post(task);
		} else {
			firstFixTasks.add(task);
		}
	}

	public void enableCompass() {
	}

	public void disableCompass() {
	}

	private void onFix(Location location) {
		myLocation = new GeoPoint((int) (location.getLatitude() * 1e6),
				(int) (location.getLongitude() * 1e6));
		mapView.invalidate();
		List<Runnable> tasks = new ArrayList<>(firstFixTasks);
		firstFixTasks.clear();
		for (Runnable task : tasks) {
			task.run();
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || myLocation == null) {
			return;
		}
		Point at = mapView.getProjection().toPixels(myLocation, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(0x30, 0x70, 0xE0));
		canvas.drawCircle(at.x, at.y, 8, paint);
	}
}
