/*
 * Checks the settings screen's preference list and the manual update check it starts. Choices are
 * tapped as rows of the list, and the main looper is idled so their listeners run. The screen is
 * then opened afresh to see that the values were stored in the "userdatafile" preferences and read
 * back by Preferences. The update test raises StandIns.app's newest version, runs the check screen
 * with the settings' request, and hands its result back so the settings offer the download.
 */
package com.android.e_life.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.ListView;

import com.android.e_life.AppTestSupport;
import com.android.e_life.user.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandIns;

public class E_LifeSettingsActivityTest extends AppTestSupport {

	// rows of the preference list: 0 login, 1 save login, 2 auto login, 3 update, 4 period, 5 manual update
	private static final int SAVE = 1, AUTO = 2, PERIOD = 4, MANUAL = 5;

	/**
	 * Waits for all six rows, since tests tap them by position.
	 */
	private static E_LifeSettingsActivity open() throws InterruptedException {
		E_LifeSettingsActivity settings = start(E_LifeSettingsActivity.class);
		waitFor("preference list", () -> settings.getListView().getCount() == 6);
		return settings;
	}

	/**
	 * The row view is taken from the adapter so the tap needs no layout pass; idling then runs the
	 * preference's change handling.
	 */
	private static void tap(E_LifeSettingsActivity settings, int row) {
		ListView list = settings.getListView();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean checked(E_LifeSettingsActivity settings, String key) {
		return ((CheckBoxPreference) settings.findPreference(key)).isChecked();
	}

	@Test
	public void choicesAreStoredAndShownBack() throws Exception {
		E_LifeSettingsActivity settings = open();
		assertTrue(checked(settings, "login_save_pref") && checked(settings, "auto_login_pref"));
		tap(settings, SAVE); // no saved login: no auto login either
		tap(settings, PERIOD);
		AlertDialog periods = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 of the period list is stored as the value "2", which is checked below.
		periods.getListView().performItemClick(null, 2, 2); // 每月
		shadowOf(Looper.getMainLooper()).idle();

		// Opened again so the checks read what was stored, not the old screen's state.
		settings = open();
		assertFalse(checked(settings, "login_save_pref") || checked(settings, "auto_login_pref"));
		assertEquals("每月", ((ListPreference) settings.findPreference("update_periodlist_pref")).getEntry());
		SharedPreferences stored = settings.getSharedPreferences("userdatafile", 0);
		// With defaults of true, this passes only if false was actually stored for both keys.
		assertFalse(stored.getBoolean(Preferences.savePasswordKey, true) || stored.getBoolean(Preferences.autoLoginKey, true));
		assertEquals("2", stored.getString(Preferences.updatePeriodKey, null));
		assertEquals("2", Preferences.getInstance().getUpdatePeriod());

		tap(settings, AUTO); // auto login saves the login again
		settings = open();
		assertTrue(checked(settings, "login_save_pref") && checked(settings, "auto_login_pref"));
		assertTrue(Preferences.getInstance().isAutoLogin() && Preferences.getInstance().isSavePassword());
	}

	@Test
	public void manualUpdateReturnsNewerVersionAndOffersIt() throws Exception {
		// Version 2 is newer than version 1, which the finally block restores for other tests, so
		// the check should find an update.
		StandIns.app.setNewestVersion(2, "2.0");
		try {
			E_LifeSettingsActivity settings = open();
			tap(settings, MANUAL);
			IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
			assertEquals(0, request.requestCode);
			// The check screen is started by hand with the settings' own intent, since Robolectric
			// does not launch it.
			E_lifeMunalUpdateActivity check = start(E_lifeMunalUpdateActivity.class, request.intent);
			waitFor("check result", check::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
			// Passing the result back makes the settings show the offer dialog.
			shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(check).getResultIntent());
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(offer.isShowing());
			assertEquals("有新版本2.0可以提供下载，是否需要更新?", shadowOf(offer).getMessage());
		} finally {
			StandIns.app.setNewestVersion(1, "1.0");
		}
	}
}
