/*
 * Click listener that asks the activity to show its managed dialog with id 1; the activity itself
 * builds that dialog.
 */
package com.android.e_life.driveforyou;

import android.view.View;

final class ShowContactDialogListener implements View.OnClickListener {

	final DriveForYouOrderProvideActivity activity;

	ShowContactDialogListener(
			DriveForYouOrderProvideActivity orderprovideactivity) {
		activity = orderprovideactivity;
	}

	public final void onClick(View view) {
		activity.showDialog(1);
	}
}
