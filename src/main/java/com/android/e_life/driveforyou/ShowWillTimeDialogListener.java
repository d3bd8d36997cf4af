/*
 * Click listener that sets isDialogReady to true before it shows dialog 0;
 * TimeDialogCancelListener leaves cb_setwilltime checked while that flag is true.
 */
package com.android.e_life.driveforyou;

import android.view.View;

final class ShowWillTimeDialogListener implements View.OnClickListener {

	final DriveForYouOrderProvideActivity activity;

	ShowWillTimeDialogListener(
			DriveForYouOrderProvideActivity orderprovideactivity) {
		activity = orderprovideactivity;
	}

	public final void onClick(View view) {
		activity.isDialogReady = true;
		activity.showDialog(0);
	}

}
