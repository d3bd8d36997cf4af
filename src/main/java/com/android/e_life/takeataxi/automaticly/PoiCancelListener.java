/*
 * Negative-button handler of the confirm dialog; it does nothing itself, and the AlertDialog
 * closes after the click.
 */
package com.android.e_life.takeataxi.automaticly;

import android.content.DialogInterface;

final class PoiCancelListener implements DialogInterface.OnClickListener {
	final TakeATaxiAddressListActivity activity;
	
	PoiCancelListener(TakeATaxiAddressListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//Do nothing ...
	}
}
