/*
 * Listens for a dialog being cancelled and then looks up the tv_willtime view in the activity
 * given to the constructor.
 */
package com.android.e_life.driveforyou;

import android.content.DialogInterface;

import com.android.e_life.R;

final class WillTimeCancelListener implements DialogInterface.OnCancelListener {

	final DriveForYouOrderProvideActivity activity;

	WillTimeCancelListener(
			DriveForYouOrderProvideActivity orderprovideactivity) {
		activity = orderprovideactivity;
	}

	public final void onCancel(DialogInterface dialogInterface) {
		activity.findViewById(R.id.tv_willtime);
	}
}
