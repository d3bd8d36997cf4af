package com.android.e_life.benefit;

import android.content.DialogInterface;

/**
 * Attached to the locating dialog shown in FindBenefitListActivity.onResume; holds the activity to
 * finish.
 */
final class BenefitCancelListener implements DialogInterface.OnCancelListener {
	final FindBenefitListActivity activity;

	BenefitCancelListener(final FindBenefitListActivity mainActivity) {
		activity = mainActivity;
	}

	// Finishes the activity when the waiting dialog is canceled.
	@Override
	public final void onCancel(final DialogInterface dialog) {
		activity.finish();
	}
}
