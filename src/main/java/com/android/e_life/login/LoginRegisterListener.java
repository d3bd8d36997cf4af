/*
 * Opens registration with request code 0, which E_lifeLoginActivity.onActivityResult uses to
 * forward a successful registration to its caller.
 */
package com.android.e_life.login;

import android.content.Intent;
import android.view.View;

final class LoginRegisterListener implements View.OnClickListener {
	final E_lifeLoginActivity activity;

	LoginRegisterListener(E_lifeLoginActivity _activity) {
		this.activity = _activity;
	}
	
	@Override
	public final void onClick(View v) {
		// 跳到注册界面
		Intent intent = new Intent(activity, E_lifeRegisterActivity.class);
		activity.startActivityForResult(intent, 0);
	}
}
