/*
 * Logs out from the status panel by resetting the session to user id -1, an empty nickname,
 * session key -1 and logged-out. It then starts a fresh E_lifeLoginActivity, which now shows the
 * login form, and finishes the status panel.
 */
package com.android.e_life.login;

import android.content.Intent;
import android.view.View;

import com.android.e_life.user.SessionState;

final class LoginLogoutListener implements View.OnClickListener {
	final E_lifeLoginActivity activity;

	LoginLogoutListener(E_lifeLoginActivity _activity) {
		this.activity = _activity;
	}

	@Override
	public final void onClick(View v) {
		// 获取会话状态
		SessionState session = SessionState.getInstance();
		// 重置所有状态
		session.setUserId(-1);
		session.setNickname("");
		session.setSessionKey(-1);
		session.setLoggedIn(false);
		// 跳转到原来的登陆界面
		Intent intent = new Intent(activity, E_lifeLoginActivity.class);
		// Started with no EnterMode extra, so this login screen returns no result.
		activity.startActivity(intent);
		// 销毁当前登陆界面
		activity.finish();
	}
}
