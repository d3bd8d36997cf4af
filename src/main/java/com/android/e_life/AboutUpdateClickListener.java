/*
 * Click handler for a manual version check from the About screen: it shows a progress dialog,
 * keeps it in the activity's field, then starts the activity's network task.
 */
package com.android.e_life;

import android.app.ProgressDialog;
import android.view.View;

final class AboutUpdateClickListener implements View.OnClickListener {
	final E_lifeAboutActivity activity;
	
	AboutUpdateClickListener(E_lifeAboutActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		this.activity.progressDialog = ProgressDialog.show(this.activity, "", "检测新版本...");
		
		this.activity.startTask();		
	}
}
