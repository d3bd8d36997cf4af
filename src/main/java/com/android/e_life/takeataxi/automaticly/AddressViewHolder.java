/*
 * Caches the three child views of one address row so a recycled row is filled without looking them
 * up again.
 */
package com.android.e_life.takeataxi.automaticly;

import android.widget.Button;
import android.widget.TextView;

final class AddressViewHolder {
	final AddressAdapter adapter;
	
	public TextView nameView = null;
	public TextView addressView = null;
	public Button gotoButton = null;
	
	public AddressViewHolder(AddressAdapter adapter) {
		this.adapter = adapter;
	}
}
