package com.android.e_life.waiting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 拨打客服电话Listener
 */
final class CallButtonListener implements View.OnClickListener {
	final E_lifeWaitingActivity activity;
	
	CallButtonListener (final E_lifeWaitingActivity act) {
		activity = act;
	}
	
	
	/**
	 * Dials the call centre number that SaveContactListener saves as a contact.
	 */
	@Override
	public final void onClick (View v) {
		Intent intent = new Intent (Intent.ACTION_CALL, Uri.parse ("tel:4000000000"));
		activity.startActivity (intent);
	}
}
