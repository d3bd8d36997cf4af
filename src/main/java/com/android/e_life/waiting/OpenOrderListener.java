/*
 * Click handler on the order view's button that opens the order activity from the waiting activity
 * passed in.
 */
package com.android.e_life.waiting;

import android.content.Intent;
import android.view.View;

import com.android.e_life.order.E_lifeOrderActivity;

/**
 * 打开订单Listener
 */
final class OpenOrderListener implements View.OnClickListener {
	final E_lifeWaitingActivity activity;
	
	OpenOrderListener (final E_lifeWaitingActivity act) {
		activity = act;
	}
	
	
	@Override
	public final void onClick (View v) {
		Intent intent = new Intent (activity, E_lifeOrderActivity.class);
		activity.startActivity (intent);
	}
}
