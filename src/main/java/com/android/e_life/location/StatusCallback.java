/*
 * Receives progress and error messages from LocationService; error is true for failures.
 */
package com.android.e_life.location;

//状态回调
public abstract interface StatusCallback {

	public abstract void onStatus(String state, boolean error);
}
