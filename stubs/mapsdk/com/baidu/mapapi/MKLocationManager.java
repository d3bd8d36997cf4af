// Stand-in for the map SDK: the device's location, handed on to Android's LocationManager.
// Provider 0 is GPS, 1 the network. Each registered listener is bound to one provider: the first
// provider that is on and not yet bound to another listener (else GPS), so a caller that
// registers one listener per enabled provider gets each fix once. A last known fix of that
// provider is delivered right after registering, like a first fix.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MKLocationManager {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER };

	private final LocationManager system;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();
	private final Map<LocationListener, String> providers = new HashMap<>();

	MKLocationManager(Context context) {
		system = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** True when provider i (0 GPS, 1 network) is on. */
	public boolean enableProvider(int i) {
		return i >= 0 && i < PROVIDERS.length && isOn(PROVIDERS[i]);
	}

	public void requestLocationUpdates(final LocationListener listener) {
		if (listener == null || forwarders.containsKey(listener)) {
			return;
		}
		String provider = PROVIDERS[0];
		for (String p : PROVIDERS) {
			if (isOn(p) && !providers.containsValue(p)) {
				provider = p;
				break;
			}
		}
		final android.location.LocationListener forwarder = listener::onLocationChanged;
		try {
			system.requestLocationUpdates(provider, 1000L, 0f, forwarder, Looper.getMainLooper());
		} catch (RuntimeException e) { // no such provider, or no location permission
			return;
		}
		forwarders.put(listener, forwarder);
		providers.put(listener, provider);
		final Location last = lastKnown(provider);
		if (last != null) {
			main.post(() -> {
				if (forwarders.get(listener) == forwarder) {
					listener.onLocationChanged(last);
				}
			});
		}
	}

	public void removeUpdates(LocationListener listener) {
		android.location.LocationListener forwarder = forwarders.remove(listener);
		providers.remove(listener);
		if (forwarder != null) {
			system.removeUpdates(forwarder);
		}
	}

	private boolean isOn(String provider) {
		try {
			return system.isProviderEnabled(provider);
		} catch (RuntimeException e) {
			return false;
		}
	}

	private Location lastKnown(String provider) {
		try {
			return system.getLastKnownLocation(provider);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
