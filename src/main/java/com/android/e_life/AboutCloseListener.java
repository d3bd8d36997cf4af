/*
 * Click handler that closes the About screen by finishing its activity, returning to whichever
 * screen opened it.
 */
package com.android.e_life;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener {
	final E_lifeAboutActivity activity;
	
	AboutCloseListener(E_lifeAboutActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
