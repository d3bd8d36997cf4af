/*
 * Caches the four views of one customer row so that the adapter can rebind a recycled row without
 * looking them up again; the adapter fills the fields after inflating.
 */
package com.android.e_life.driveforyou;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

final class CustomerViewHolder {
	public TextView nameView = null;
	public TextView telephoneView = null;
	public ImageView selectedIcon = null;
	public ImageButton deleteButton = null;

	final DriveForYouOrderProvideActivity activity;
	
	public CustomerViewHolder(
			DriveForYouOrderProvideActivity orderprovideactivity) {
		activity = orderprovideactivity;
	}
}
