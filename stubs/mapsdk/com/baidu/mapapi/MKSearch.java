// Stand-in for the map SDK: address and place search, answered from the small table places.tsv
// next to this class (a class-path resource) instead of a server. A request returns 0 when taken
// (-1 when not: no listener or a null argument); the answer comes later on the main thread through
// the MKSearchListener given to init. Distances are haversine metres from the coordinates.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MKSearch {
	/** Result type of poiSearchInCity when places were found. */
	static final int TYPE_CITY = 11;
	/** Result type of poiSearchInCity when nothing matched: an empty result with error 0. */
	static final int TYPE_NONE = 0;
	/** Result type of poiMultiSearchNearBy, found or not. */
	static final int TYPE_NEARBY = 45;
	/** Error of reverseGeocode when no place lies within REVERSE_RANGE metres. */
	static final int ERROR_NOT_FOUND = 100;
	static final double REVERSE_RANGE = 50000;

	private static List<Place> table;
	private final Handler main = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return listener != null;
	}

	/** Answers with the address of the nearest place, for the asked point. */
	public int reverseGeocode(final GeoPoint point) {
		final MKSearchListener l = listener;
		if (l == null || point == null) {
			return -1;
		}
		Place nearest = null;
		double best = REVERSE_RANGE;
		for (Place p : places()) {
			double d = distance(point, p.pt);
			if (d <= best) {
				best = d;
				nearest = p;
			}
		}
		MKAddrInfo info = null;
		if (nearest != null) {
			info = new MKAddrInfo();
			info.strAddr = nearest.address;
			info.geoPt = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
			info.addressComponents = new MKAddrInfo.AddressComponents();
			info.addressComponents.province = nearest.province;
			info.addressComponents.city = nearest.city;
			info.addressComponents.district = nearest.district;
		}
		final MKAddrInfo answer = info;
		main.post(() -> l.onGetAddrResult(answer, answer == null ? ERROR_NOT_FOUND : 0));
		return 0;
	}

	/** The city's places whose name holds key, in table order. City matches with or without 市. */
	public int poiSearchInCity(String city, String key) {
		final MKSearchListener l = listener;
		if (l == null || city == null || key == null) {
			return -1;
		}
		String c = withoutSuffix(city.trim());
		String k = key.trim();
		ArrayList<MKPoiInfo> found = new ArrayList<>();
		for (Place p : places()) {
			if (!k.isEmpty() && withoutSuffix(p.city).equals(c) && p.name.contains(k)) {
				found.add(p.info());
			}
		}
		final MKPoiResult result = new MKPoiResult(found, null);
		final int type = found.isEmpty() ? TYPE_NONE : TYPE_CITY;
		main.post(() -> l.onGetPoiResult(result, type, 0));
		return 0;
	}

	/**
	 * One MKPoiResult per key that found places within radius metres of point, nearest first;
	 * keys that found nothing are left out, so finding nothing gives an empty list.
	 */
	public int poiMultiSearchNearBy(String[] keys, final GeoPoint point, int radius) {
		final MKSearchListener l = listener;
		if (l == null || keys == null || point == null) {
			return -1;
		}
		ArrayList<MKPoiResult> groups = new ArrayList<>();
		for (String key : keys) {
			ArrayList<Place> near = new ArrayList<>();
			for (Place p : places()) {
				if (key != null && !key.isEmpty() && p.name.contains(key)
						&& distance(point, p.pt) <= radius) {
					near.add(p);
				}
			}
			if (near.isEmpty()) {
				continue;
			}
			near.sort(Comparator.comparingDouble(p -> distance(point, p.pt)));
			ArrayList<MKPoiInfo> found = new ArrayList<>();
			for (Place p : near) {
				found.add(p.info());
			}
			groups.add(new MKPoiResult(found, null));
		}
		final MKPoiResult result = new MKPoiResult(null, groups);
		main.post(() -> l.onGetPoiResult(result, TYPE_NEARBY, 0));
		return 0;
	}

	/** Haversine distance in metres. */
	static double distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1e6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1e6);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static String withoutSuffix(String city) {
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	static synchronized List<Place> places() {
		if (table == null) {
			InputStream in = MKSearch.class.getResourceAsStream("places.tsv");
			if (in == null) {
				throw new IllegalStateException("places.tsv is not on the class path");
			}
			List<Place> list = new ArrayList<>();
			try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
				for (String line; (line = r.readLine()) != null;) {
					if (!line.isEmpty() && !line.startsWith("#")) {
						list.add(new Place(line.split("\t")));
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			table = list;
		}
		return table;
	}

	/** A row of the table: name, address, province, city, district, latitude, longitude. */
	static final class Place {
		final String name, address, province, city, district;
		final GeoPoint pt;

		Place(String[] f) {
			name = f[0];
			address = f[1];
			province = f[2];
			city = f[3];
			district = f[4];
			pt = new GeoPoint((int) Math.round(Double.parseDouble(f[5]) * 1e6),
					(int) Math.round(Double.parseDouble(f[6]) * 1e6));
		}

		MKPoiInfo info() {
			MKPoiInfo info = new MKPoiInfo();
			info.name = name;
			info.address = address;
			info.city = city;
			info.pt = new GeoPoint(pt.getLatitudeE6(), pt.getLongitudeE6());
			return info;
		}
	}
}
