/*
 * Handler that dismisses the activity's dialog with id 1 when a message with what 0 arrives; any
 * other message goes to the default Handler handling.
 */
package com.android.e_life.driveforyou;

import android.os.Handler;
import android.os.Message;

final class OrderProvideHandler extends Handler {

	final DriveForYouOrderProvideActivity activity;

	OrderProvideHandler(DriveForYouOrderProvideActivity orderprovideactivity) {
		activity = orderprovideactivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.dismissDialog(1);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
