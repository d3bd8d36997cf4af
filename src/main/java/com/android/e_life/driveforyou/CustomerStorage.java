package com.android.e_life.driveforyou;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts are kept in the private preferences file customerdatafile as name_i and telephone_i for
 * i from 0 below customerinfocount, plus lastselectedindex, which is -1 when none is set.
 */
final class CustomerStorage {

	final DriveForYouOrderProvideActivity activity;

	CustomerStorage(
			DriveForYouOrderProvideActivity orderprovideactivity) {
		activity = orderprovideactivity;
	}

	/**
	 * The byte argument is ignored.
	 */
	CustomerStorage(
			DriveForYouOrderProvideActivity orderprovideactivity,
			byte paramByte) {
		this(orderprovideactivity);
	}

	final int getCustomerCount() {
		return activity.getSharedPreferences("customerdatafile", 0).getInt(
				"customerinfocount", 0);
	}

	// 返回最近所选取的用户信息索引
	public final int getLastSelectedIndex() {
		SharedPreferences localSharedPreferences = activity
				.getSharedPreferences("customerdatafile", 0);
		return localSharedPreferences.getInt("lastselectedindex", -1);

	}

	/**
	 * Finds the first index whose name and telephone both equal the arguments exactly. It returns
	 * -1 when nothing matches or no contacts are stored.
	 */
	public final int findCustomerIndex(String paramString1,
			String paramString2) {
		int ret = -1;
		int i = getCustomerCount();

		if (i == 0) {
			return -1;
		}

		SharedPreferences localSharedPreferences = activity
				.getSharedPreferences("customerdatafile", 0);

		for (int j = 0;; ++j) {
			if (j < i) {
				String str1 = localSharedPreferences
						.getString("name_" + j, "");
				String str2 = localSharedPreferences.getString("telephone_" + j,
						"");

				if (str1.equals(paramString1) && str2.equals(paramString2)) {
					ret = j;
					break;
				}
			} else {
				break;
			}
		}

		return ret;
	}

	public final void setLastSelectedIndex(int paramInt) {
		SharedPreferences localSharedPreferences = activity
				.getSharedPreferences("customerdatafile", 0);
		SharedPreferences.Editor localEditor = localSharedPreferences.edit();
		localEditor.putInt("lastselectedindex", paramInt);
		// commit writes synchronously before returning.
		localEditor.commit();
		return;
	}

	/**
	 * Returns null, not an empty list, when no contacts are stored. CustomerInfoAdapter treats
	 * null as empty.
	 */
	public final List loadCustomers() {
		List localArrayList = null;
		SharedPreferences localSharedPreferences = activity
				.getSharedPreferences("customerdatafile", 0);
		int i = localSharedPreferences.getInt("customerinfocount", 0);
		if (i <= 0) {
			return localArrayList;
		}

		int j = localSharedPreferences.getInt("lastselectedindex", -1);

		localArrayList = new ArrayList();

		for (int k = 0; k < i; ++k) {
			String str1 = localSharedPreferences.getString("name_" + k, "");
			String str2 = localSharedPreferences.getString("telephone_" + k,
					"");
			boolean bool = true;
			// Only the entry at lastselectedindex is selected, so -1 selects none.
			if (j != k)
				bool = false;
			CustomerInfo localCustomerInfo = new CustomerInfo(activity, str1,
					str2, bool);
			localArrayList.add(localCustomerInfo);
		}
		return localArrayList;
	}

	// 新建代驾客户信息
	public final void addCustomer(String paramString1, String paramString2) {
		int i = 0;
		i = getCustomerCount();
		SharedPreferences localSharedPreferences = activity
				.getSharedPreferences("customerdatafile", 0);

		SharedPreferences.Editor localEditor = localSharedPreferences.edit();
		localEditor.putString("name_" + i, paramString1);
		localEditor.putString("telephone_" + i, paramString2);
		localEditor.putInt("lastselectedindex", i);
		// The count is written in the same commit as the new pair, so a reader never sees a count
		// covering an unwritten entry.
		localEditor.putInt("customerinfocount", i + 1);
		localEditor.commit();

	}
}
