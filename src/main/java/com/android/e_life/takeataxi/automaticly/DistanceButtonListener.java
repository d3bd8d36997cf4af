/*
 * Opens dialog id 1, which the activity's onCreateDialog builds as the single-choice distance
 * picker.
 */
package com.android.e_life.takeataxi.automaticly;

import android.view.View;

final class DistanceButtonListener implements View.OnClickListener {
	final TakeATaxiAddressListActivity activity;
	
	DistanceButtonListener(TakeATaxiAddressListActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onClick(View view) {
    	activity.showDialog(1);
    }
}
