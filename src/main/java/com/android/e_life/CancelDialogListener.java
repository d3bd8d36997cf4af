/*
 * Dialog button handler that cancels its dialog; the exit prompt uses it as the negative button.
 */
package com.android.e_life;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
