/*
 * Checks the application's start-up. The launcher-shortcut broadcast must be sent exactly once,
 * naming the app and the welcome activity. A later onCreate must load every Preferences field from
 * the userdatafile shared preferences.
 */
package com.android.e_life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.e_life.user.Preferences;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

public class E_LifeApplicationTest extends AppTestSupport {

	@Test
	public void startRequestsShortcutOnceAndLoadsStoredSettings() {
		// Robolectric created the application before the test body runs, so its start-up
		// broadcasts are already recorded; exactly one must be the install-shortcut action.
		List<Intent> shortcuts = shadowOf((Application) app()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).collect(Collectors.toList());
		assertEquals(1, shortcuts.size());
		assertEquals("e生活", shortcuts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent launch = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(E_LifeWelcomeActivity.class.getName(), launch.getComponent().getClassName());

		// a later start loads what the app stored
		app().getSharedPreferences("userdatafile", 0).edit().putString(Preferences.loginNameKey, "li")
				.putString(Preferences.loginPasswordKey, "pw").putBoolean(Preferences.autoLoginKey, false)
				.putBoolean(Preferences.savePasswordKey, false).putString(Preferences.updatePeriodKey, "2")
				.putString(Preferences.lastUpdateTimeKey, "t").commit();
		((E_LifeApplication) app()).onCreate();
		// getInstance is read after onCreate has loaded the settings again, and each field must
		// equal the value just committed, including both false flags.
		Preferences preferences = Preferences.getInstance();
		assertEquals("li", preferences.getLoginName());
		assertEquals("pw", preferences.getLoginPassword());
		assertFalse(preferences.isAutoLogin());
		assertFalse(preferences.isSavePassword());
		assertEquals("2", preferences.getUpdatePeriod());
		assertEquals("t", preferences.getLastUpdateTime());
	}
}
