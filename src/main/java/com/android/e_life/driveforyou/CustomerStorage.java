/*
 * Stores saved customers in the private shared-preferences file customerdatafile as indexed keys
 * name_i and telephone_i, for i from 0 to customerinfocount - 1, plus lastselectedindex for the
 * entry to preselect. addCustomer appends at index count, findCustomerIndex searches those keys,
 * setLastSelectedIndex moves the selection, and loadCustomers rebuilds CustomerInfo objects from
 * them.
 */
package com.android.e_life.driveforyou;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

final class CustomerStorage {

	final DriveForYouOrderProvideActivity activity;

	CustomerStorage(
			DriveForYouOrderProvideActivity orderprovideactivity) {
		activity = orderprovideactivity;
	}

	final int getCustomerCount() {
		return activity.getSharedPreferences("customerdatafile", Context.MODE_PRIVATE).getInt(
				"customerinfocount", 0);
	}

	// 返回最近所选取的用户信息索引
	public final int getLastSelectedIndex() {
		SharedPreferences preferences = activity
				.getSharedPreferences("customerdatafile", Context.MODE_PRIVATE);
		// Returns -1 when nothing is stored, which matches no index in loadCustomers.
		return preferences.getInt("lastselectedindex", -1);

	}

	public final int findCustomerIndex(String name,
			String telephone) {
		int ret = -1;
		int count = getCustomerCount();

		if (count == 0) {
			return -1;
		}

		SharedPreferences preferences = activity
				.getSharedPreferences("customerdatafile", Context.MODE_PRIVATE);

		// Linear scan that returns the first index whose stored name and telephone both equal the
		// arguments exactly, or -1 if none match.
		for (int j = 0;; ++j) {
			if (j < count) {
				String storedName = preferences
						.getString("name_" + j, "");
				String storedTelephone = preferences.getString("telephone_" + j,
						"");

				if (storedName.equals(name) && storedTelephone.equals(telephone)) {
					ret = j;
					break;
				}
			} else {
				break;
			}
		}

		return ret;
	}

	public final void setLastSelectedIndex(int index) {
		SharedPreferences preferences = activity
				.getSharedPreferences("customerdatafile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("lastselectedindex", index);
		// commit writes synchronously, so a read that follows sees the new index.
		editor.commit();
		return;
	}

	public final List loadCustomers() {
		List customers = null;
		SharedPreferences preferences = activity
				.getSharedPreferences("customerdatafile", Context.MODE_PRIVATE);
		int count = preferences.getInt("customerinfocount", 0);
		// Returns null rather than an empty list when nothing is stored.
		if (count <= 0) {
			return customers;
		}

		int selectedIndex = preferences.getInt("lastselectedindex", -1);

		customers = new ArrayList();

		for (int k = 0; k < count; ++k) {
			String name = preferences.getString("name_" + k, "");
			String telephone = preferences.getString("telephone_" + k,
					"");
			// Only the entry at lastselectedindex is marked; with count 3 and index 1, only entry
			// 1 is selected.
			boolean selected = true;
			if (selectedIndex != k)
				selected = false;
			CustomerInfo customer = new CustomerInfo(activity, name,
					telephone, selected);
			customers.add(customer);
		}
		return customers;
	}

	// 新建代驾客户信息
	public final void addCustomer(String name, String telephone) {
		int index = 0;
		index = getCustomerCount();
		SharedPreferences preferences = activity
				.getSharedPreferences("customerdatafile", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		// The new entry takes index count, so count 2 writes name_2 and telephone_2, sets the
		// count to 3 and selects 2, all in one commit.
		editor.putString("name_" + index, name);
		editor.putString("telephone_" + index, telephone);
		editor.putInt("lastselectedindex", index);
		editor.putInt("customerinfocount", index + 1);
		editor.commit();

	}
}
