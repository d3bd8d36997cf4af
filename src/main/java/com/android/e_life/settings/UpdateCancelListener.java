/*
 * Handles a click on the update check's cancel button: it stops the task and closes the screen. No
 * result is set, so the caller sees RESULT_CANCELED.
 */
package com.android.e_life.settings;

import android.view.View;

final class UpdateCancelListener implements android.view.View.OnClickListener {
	final E_lifeMunalUpdateActivity activity;

	UpdateCancelListener(E_lifeMunalUpdateActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.stopTask();
		activity.finish();
	}
}
