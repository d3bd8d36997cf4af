/*
 * Leaves the welcome screen on code 0 or 1 alike: it opens the main E_lifeActivity and finishes
 * the welcome activity so Back can't return to it.
 */
package com.android.e_life;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class WelcomeHandler extends Handler {
	final E_LifeWelcomeActivity activity;
	
	WelcomeHandler(final E_LifeWelcomeActivity activity) {
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
		case 1:
			Intent intent = new Intent(this.activity, E_lifeActivity.class);
	    	activity.startActivity(intent);
	    	activity.finish();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
