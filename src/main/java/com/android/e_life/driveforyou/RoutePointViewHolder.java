/*
 * Caches the name, address and map button views of one route point row so that a recycled row can
 * be rebound without new lookups.
 */
package com.android.e_life.driveforyou;

import android.widget.Button;
import android.widget.TextView;

final class RoutePointViewHolder {
	public TextView nameView = null;
	public TextView addressView = null;
	public Button mapButton = null;

	final RoutePointAdapter adapter;

	public RoutePointViewHolder(RoutePointAdapter poiinfoadapter) {
		adapter = poiinfoadapter;
	}
}
