/*
 * Smoothly scrolls a ScrollView to the bottom of the given content view; does nothing if either
 * view is null.
 */
package com.android.e_life.driveforyou;

import android.view.View;
import android.widget.ScrollView;

final class ScrollToBottomRunnable implements Runnable {

	final DriveForYouOrderProvideActivity activity;
	private final ScrollView scrollView;
	private final View contentView;

	ScrollToBottomRunnable(
			DriveForYouOrderProvideActivity orderprovideactivity,
			ScrollView scrollView,
			View contentView) {
		activity = orderprovideactivity;
		this.scrollView = scrollView;
		this.contentView = contentView;
	}

	public final void run() {
		if (scrollView != null && contentView != null) {
			// The offset is the content height minus the viewport height: 1200 and 800 give 400,
			// and shorter content gives a negative value that is clamped to 0.
			int offset = contentView.getMeasuredHeight() - scrollView.getHeight();
			if (offset < 0) {
				offset = 0;
			} 
			scrollView.smoothScrollTo(0, offset);
		} 
	}

}
