/*
 * Keeps Preferences in step with the save-info box on the login form. Ticking it copies the
 * current name and password into Preferences. Unticking clears both and unticks auto-login. Either
 * way the flag is stored and the application saves the preferences.
 */
package com.android.e_life.login;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.android.e_life.E_LifeApplication;
import com.android.e_life.R;
import com.android.e_life.user.Preferences;

final class LoginSaveInfoListener implements
		CompoundButton.OnCheckedChangeListener {
	final E_lifeLoginActivity activity;

	LoginSaveInfoListener(E_lifeLoginActivity _activity) {
		this.activity = _activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// 获取用户参数
		Preferences userPreferences = Preferences.getInstance();
		// 如果保存信息：保存用户名和密码
		if (isChecked) {
			
			// Not trimmed here, unlike the login request, so a trailing space is kept until a
			// successful login stores the trimmed value.
			String userName = ((EditText) activity.findViewById(R.id.et_loginname))
					.getText().toString();
			String userPassword = ((EditText) activity
					.findViewById(R.id.et_loginpassword)).getText().toString();
			userPreferences.setLoginName(userName);
			userPreferences.setLoginPassword(userPassword);

		}
		// 如果不保存信息：1.清空用户名和密码；2.自动登录取消
		else {
			userPreferences.setLoginName("");
			userPreferences.setLoginPassword("");
			CheckBox autoLoginCheckBox = (CheckBox) activity.findViewById(R.id.cb_autologin);
			if (autoLoginCheckBox.isChecked()) {
				// Unticking fires AutoLoginCheckListener before the preferences below are saved.
				autoLoginCheckBox.setChecked(false);
			}
		}
		// 设置和保存保存信息的相关参数
		userPreferences.setSavePassword(isChecked);
		E_LifeApplication application = (E_LifeApplication) activity.getApplication();
		application.saveUserInfo(userPreferences);
	}

}
