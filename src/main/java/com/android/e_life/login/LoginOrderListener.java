/*
 * Opens the order list from the logged-in status panel. The panel is not finished, so the order
 * list returns to it.
 */
package com.android.e_life.login;

import android.content.Intent;
import android.view.View;

import com.android.e_life.order.E_lifeOrderActivity;

final class LoginOrderListener implements View.OnClickListener {
	final E_lifeLoginActivity activity;

	LoginOrderListener(E_lifeLoginActivity _activity) {
		this.activity = _activity;
	}

	@Override
	public final void onClick(View v) {
		// 跳转到订单列表显示界面
		Intent intent = new Intent(activity, E_lifeOrderActivity.class);
		activity.startActivity(intent);
	}
}
