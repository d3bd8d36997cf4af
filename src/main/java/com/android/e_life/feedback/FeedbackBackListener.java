/*
 * Closes the feedback screen when its back button is clicked, by finishing the activity passed in.
 */
package com.android.e_life.feedback;

import android.view.View;

final class FeedbackBackListener implements View.OnClickListener {
	final E_lifeFeedbackActivity activity;
	
	FeedbackBackListener(E_lifeFeedbackActivity _activity) {
		this.activity = _activity;
	}
	
	@Override
	public final void onClick(View v) {
		// 销毁当前界面
		activity.finish();
	}
}
