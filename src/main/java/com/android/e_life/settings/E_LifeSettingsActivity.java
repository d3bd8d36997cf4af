/*
 * Preference screen for the login options and for update checks. onCreate loads the XML and seeds
 * both checkboxes from the shared Preferences singleton. It seeds the update period from the
 * "userdatafile" store, writing "1" if that key is missing. onPreferenceChange writes each change
 * to the store and mirrors it into the singleton, keeping auto-login on only while password saving
 * is on. The manual-update entry opens the version check with request code 0, and a result
 * reporting a newer version opens the update dialog.
 */
package com.android.e_life.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.KeyEvent;

import com.android.e_life.E_LifeApplication;
import com.android.e_life.R;
import com.android.e_life.user.Preferences;
import com.android.e_life.util.UpdateManager;

public class E_LifeSettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	private SharedPreferences prefs = null;	
	
	private CheckBoxPreference loginSavePref    = null;
	private CheckBoxPreference autoLoginPref = null;
	private ListPreference updatePeriodPref    = null;
	private Preference         manualUpdatePref    = null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		int newVerCode = 1;
		String newVerName = null;
		Bundle bundle = null;
		// Request code 0 is the manual update screen. Its RESULT_OK carries the "update" flag,
		// which is false when the installed version is current.
		if(resultCode == RESULT_OK && requestCode == 0)
		{
			bundle = data.getExtras();
			if(bundle.getBoolean("update"))
			{
				newVerCode = bundle.getInt("newvercode");
				newVerName = bundle.getString("newversion");
				E_LifeApplication app = (E_LifeApplication)getApplication();
				// UpdateManager receives the app's update directory, the APK file name and whether
				// storage is mounted, then shows a dialog naming the new version.
				UpdateManager.init(this, app.getUpdateDirectory(), "e_life.apk", app.isStorageMounted()).showUpdateDialog(newVerName);
			}
		} else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
		
		prefs = getSharedPreferences("userdatafile", MODE_PRIVATE);
		loginSavePref    = (CheckBoxPreference) findPreference("login_save_pref");
		loginSavePref.setOnPreferenceChangeListener(this);
		
		autoLoginPref = (CheckBoxPreference)findPreference("auto_login_pref");
		autoLoginPref.setOnPreferenceChangeListener(this);
		
		Preferences preferences = Preferences.getInstance();
		boolean autologinset       = preferences.isAutoLogin();
		boolean savepasswordset = preferences.isSavePassword();
		loginSavePref.setChecked(savepasswordset);
		autoLoginPref.setChecked(autologinset);
		
		updatePeriodPref = (ListPreference)findPreference("update_periodlist_pref");
		updatePeriodPref.setOnPreferenceChangeListener(this);
		
		// Writing the default up front makes the key exist in the store from the first visit
		// onward.
		if(!prefs.contains(Preferences.updatePeriodKey))
			prefs.edit().putString(Preferences.updatePeriodKey, "1").commit();
		
		// The stored string is read back as a list index. onPreferenceChange stores the chosen
		// entry's value, so each entry value must equal its position; for example, "1" selects the
		// second entry.
		int nUpdatePeriod = Integer.parseInt(prefs.getString(Preferences.updatePeriodKey, "1"));
		Log.i("E_LifeSettingsActivity", "onCreate  nUpdatePeriod = " + nUpdatePeriod);
		updatePeriodPref.setValueIndex(nUpdatePeriod);
		
		manualUpdatePref = findPreference("update_manual");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(KeyEvent.KEYCODE_BACK == keyCode)
		{
			finish();
			return true;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		// One editor collects all writes of this call, and the single commit at the end saves them
		// together.
		SharedPreferences.Editor editor       = prefs.edit();
		// The shared Preferences follow what is stored, so the app and a reopened screen show it.
		Preferences preferences = Preferences.getInstance();
		if(loginSavePref == pref)
		{
			boolean bSavePassword = Boolean.parseBoolean(newValue.toString());
			editor.putBoolean(Preferences.savePasswordKey, bSavePassword);
			preferences.setSavePassword(bSavePassword);
			// Turning saving off also clears auto-login in the checkbox, the store and the
			// singleton. setChecked does not call this listener, so the store is written here
			// explicitly.
			if(!bSavePassword)
			{
				autoLoginPref.setChecked(false);	
				editor.putBoolean(Preferences.autoLoginKey, false);
				preferences.setAutoLogin(false);
			}	
		}else if(autoLoginPref == pref)
		{
			boolean bAutoLogin = Boolean.parseBoolean(newValue.toString());
			editor.putBoolean(Preferences.autoLoginKey, bAutoLogin);
			preferences.setAutoLogin(bAutoLogin);
		    // This is the reverse rule: turning auto-login on forces password saving on.
		    if(bAutoLogin)
		    {
		    	if(!loginSavePref.isChecked())
		    	    loginSavePref.setChecked(true);
		    	editor.putBoolean(Preferences.savePasswordKey, true);
		    	preferences.setSavePassword(true);
		    }
		} else if(updatePeriodPref == pref)
		{
			editor.putString(Preferences.updatePeriodKey, newValue.toString());
			preferences.setUpdatePeriod(newValue.toString());
		}
		editor.commit();
		// Returning true accepts the change, so the widget keeps the new value.
		return true;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
	{
		// Only the manual-update entry is handled here; returning true marks the click as
		// consumed.
		if(manualUpdatePref == preference)
		{
			startActivityForResult(new Intent(this, E_lifeMunalUpdateActivity.class), 0);
			return true;
		} else
		{
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		}
	}

}
