/*
 * Receives each non-null location fix when the service's context implements it.
 */
package com.android.e_life.location;

import android.location.Location;

public abstract interface LocationCallback {
	public abstract void onLocation(Location currentLocation);
}
