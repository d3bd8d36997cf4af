/*
 * Reacts to the will-time checkbox: checking it shows dialog 0, and unchecking it clears
 * isDialogReady and hides the will-time layout.
 */
package com.android.e_life.driveforyou;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

final class WillTimeCheckListener implements CompoundButton.OnCheckedChangeListener {

	final DriveForYouOrderProvideActivity activity;

	private final CheckBox checkBox;
	private final LinearLayout willTimeLayout;

	WillTimeCheckListener(
			DriveForYouOrderProvideActivity orderprovideactivity,
			CheckBox checkBox,
			LinearLayout willTimeLayout) {
		activity = orderprovideactivity;
		this.checkBox = checkBox;
		this.willTimeLayout = willTimeLayout;

	}

	public final void onCheckedChanged(CompoundButton compoundButton,
			boolean isChecked) {
		// Decides from the stored checkbox's state, not from the isChecked argument. Unlike
		// ShowWillTimeDialogListener, checking the box here does not set isDialogReady.
		if (this.checkBox.isChecked()) {
			activity.showDialog(0);
		} else {
			activity.isDialogReady = false;
			// INVISIBLE keeps the layout's space.
			this.willTimeLayout.setVisibility(View.INVISIBLE);
		}
	}
}
