/*
 * Static helpers that need only a Context: a short toast, the app's own version code and name read
 * from its PackageInfo, and the SIM and active-network state read from system services. No state
 * is kept between calls.
 */
package com.android.e_life.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

/**
 * Short toasts, the version from the manifest, and the SIM and network state.
 */
public final class ToastUtil {

	public static void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The same short toast as showToast.
	 */
	public static void show(String msg, Context context) {
		// show and showToast are interchangeable, so changing the duration in showToast changes
		// both.
		showToast(msg, context);
	}

	// 版本号，取不到时为0
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			// The failure is only logged, so callers get the default and cannot tell it from a
			// real value.
			Log.i("ToastUtil", "getVersionCode " + e.getMessage());
		}
		return versionCode;
	}

	// 版本名称，取不到时为空串
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			Log.i("ToastUtil", "getVersionName " + e.getMessage());
		}
		return versionName;
	}

	public static boolean hasSimCard(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Any state other than SIM_STATE_ABSENT counts as present, so a locked or unknown SIM
		// still gives true.
		return manager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
	}

	public static boolean isSimReady(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Stricter than hasSimCard: only SIM_STATE_READY gives true, so a PIN-locked SIM gives
		// false.
		return manager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as unavailable instead of being
		// dereferenced.
		return (info != null) && info.isAvailable();
	}
}
