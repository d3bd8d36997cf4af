/*
 * Positive button of the exit prompt: it finishes the main activity, whose onDestroy then ends the
 * process.
 */
package com.android.e_life;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final E_lifeActivity activity;
	
	ExitConfirmListener(E_lifeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
