/*
 * Holds one saved customer's name and telephone, plus whether it is the most recently selected
 * entry; the constructor sets the fields and the getters only read them.
 */
package com.android.e_life.driveforyou;

final class CustomerInfo {
	String name = "";
	String telephone = "";
	boolean selected = false;

	final DriveForYouOrderProvideActivity activity;
	
	public CustomerInfo(DriveForYouOrderProvideActivity orderprovideactivity, String name,
			String telephone,
			boolean selected) {
		activity = orderprovideactivity;
		this.name = name;
		this.telephone = telephone;
		this.selected = selected;
	}

	public final String getName() {
		return this.name;
	}

	public final String getTelephone() {
		return this.telephone;
	}

	public final boolean isSelected() {
		return this.selected;
	}
}
