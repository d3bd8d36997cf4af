/*
 * Handles the order submit click: checks the contact name and telephone, saves the contact through
 * CustomerStorage if asked to, and copies the name, telephone and appointment time into
 * MapSearchState. It then opens E_lifeWaitingActivity and finishes this activity. A failed check
 * shows a toast and returns before anything is stored or started.
 */
package com.android.e_life.driveforyou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.e_life.R;
import com.android.e_life.util.ToastUtil;
import com.android.e_life.user.MapSearchState;
import com.android.e_life.waiting.E_lifeWaitingActivity;

final class SubmitOrderListener implements View.OnClickListener {

	final DriveForYouOrderProvideActivity activity;

	private final CheckBox willTimeCheckBox;

	SubmitOrderListener(
			DriveForYouOrderProvideActivity orderprovideactivity,
			CheckBox checkBox) {
		activity = orderprovideactivity;
		this.willTimeCheckBox = checkBox;
	}

	public final void onClick(View view) {

		EditText editText = (EditText) activity
				.findViewById(R.id.et_customername);
		String name = editText.getText().toString().trim();

		// The inputs are trimmed first, so whitespace alone counts as empty.
		if (name.length() == 0) {
			ToastUtil.show("联系人不能为空", activity);
			return;
		}

		editText = (EditText) activity
				.findViewById(R.id.et_customertelephone);
		String telephone = editText.getText().toString().trim();
		if (telephone.length() == 0) {
			ToastUtil.show("联系电话不能为空", activity);
			return;

		}
		if (!DriveForYouOrderProvideActivity.isPhoneNumber(telephone)) {
			ToastUtil.show("联系电话无效", activity);
			return;
		}

		CheckBox saveCheckBox = (CheckBox) activity
				.findViewById(R.id.cb_savecustomer);
		// A stored contact that matches exactly is only reselected, not added again, so repeated
		// submits do not create duplicate entries.
		if (saveCheckBox.isChecked()) {
			CustomerStorage customerStorage = new CustomerStorage(activity);
			int index = customerStorage.findCustomerIndex(name, telephone);
			if (index < 0) {
				customerStorage.addCustomer(name, telephone);
			} else {
				customerStorage.setLastSelectedIndex(index);
			} 
		}

		MapSearchState mapSearchState = MapSearchState.getInstance();
		mapSearchState.setCustomerName(name);
		mapSearchState.setCustomerTelephone(telephone);

		// The appointment time is read from the tv_willtime text only when the checkbox passed in
		// is checked; otherwise an empty string is stored.
		if (this.willTimeCheckBox.isChecked()) {
			TextView willTimeText = (TextView) activity
					.findViewById(R.id.tv_willtime);
			mapSearchState.setWillTime(willTimeText.getText().toString());
		} else {
			mapSearchState.setWillTime("");
		}
		Intent intent = new Intent(activity,
				E_lifeWaitingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("UserInterestedData", 5);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		// Uses the application context because the activity is finished on the next line.
		ToastUtil.show("提交代驾订单", activity.getApplication());
		activity.finish();
	}

}
