/*
 * Click handler on the About screen that opens the feedback screen on top of it; About is not
 * finished, so Back returns there.
 */
package com.android.e_life;

import android.content.Intent;
import android.view.View;

import com.android.e_life.feedback.E_lifeFeedbackActivity;

final class AboutFeedbackListener implements View.OnClickListener {
	final E_lifeAboutActivity activity;
	
	AboutFeedbackListener(E_lifeAboutActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.activity, E_lifeFeedbackActivity.class);
		this.activity.startActivity(intent);
	}
}
