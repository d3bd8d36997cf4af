package com.android.e_life.driveforyou;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Checking the box opens dialog 0. Unchecking it hides the chosen time layout.
 */
final class WillTimeCheckListener implements CompoundButton.OnCheckedChangeListener {

	final DriveForYouOrderProvideActivity activity;

	private final CheckBox checkBox;
	private final LinearLayout willTimeLayout;

	WillTimeCheckListener(
			DriveForYouOrderProvideActivity orderprovideactivity,
			CheckBox paramCheckBox,
			LinearLayout paramLinearLayout) {
		activity = orderprovideactivity;
		this.checkBox = paramCheckBox;
		this.willTimeLayout = paramLinearLayout;

	}

	public final void onCheckedChanged(CompoundButton compoundButton,
			boolean paramBoolean) {
		if (this.checkBox.isChecked()) {
			activity.showDialog(0);
		} else {
			// Leaving isDialogReady false means cancelling the dialog opened by the next check
			// will uncheck the box again.
			activity.isDialogReady = false;
			// 4 is View.INVISIBLE, so the layout keeps its space.
			this.willTimeLayout.setVisibility(4);
		}
	}
}
