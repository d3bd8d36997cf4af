/*
 * Closes the time dialog without choosing a time, then calls the activity's clearDialog. When
 * isDialogReady is false, cb_setwilltime is unchecked first; ShowWillTimeDialogListener sets the
 * flag to true, so a dialog opened there leaves the box checked.
 */
package com.android.e_life.driveforyou;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.android.e_life.R;

final class TimeDialogCancelListener implements View.OnClickListener {

	final DriveForYouOrderProvideActivity activity;

	private final Dialog dialog;

	TimeDialogCancelListener(
			DriveForYouOrderProvideActivity driveforyouorderprovideactivity,
			Dialog dialog) {
		activity = driveforyouorderprovideactivity;
		this.dialog = dialog;
	}

	public final void onClick(View view) {

		CheckBox checkBox = (CheckBox) activity
				.findViewById(R.id.cb_setwilltime);
		if (!activity.isDialogReady) {
			// setChecked fires the box's checked-change listener only if its state actually
			// changes.
			checkBox.setChecked(false);
		}
		this.dialog.dismiss();
		DriveForYouOrderProvideActivity.clearDialog(activity);
	}
}
