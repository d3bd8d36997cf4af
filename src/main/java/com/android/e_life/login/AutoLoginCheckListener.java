/*
 * Copies the auto-login checkbox into the shared Preferences instance and saves it through the
 * application on every change. Turning auto-login on also ticks the save-password box, so both end
 * up ticked.
 */
package com.android.e_life.login;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.e_life.E_LifeApplication;
import com.android.e_life.R;
import com.android.e_life.user.Preferences;

final class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener
{
  final E_lifeLoginActivity activity;

  AutoLoginCheckListener(E_lifeLoginActivity activity)
  {
    this.activity = activity;
  }

  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    CheckBox savePasswordCheckBox;
    if (isChecked)
    {
      savePasswordCheckBox = (CheckBox)this.activity.findViewById(R.id.cb_saveinfo);
      // Unticking auto-login leaves the save box as it is.
      if (!savePasswordCheckBox.isChecked())
        savePasswordCheckBox.setChecked(true);
    }
    Preferences preference = Preferences.getInstance();
    preference.setAutoLogin(isChecked);
    ((E_LifeApplication)this.activity.getApplication()).saveUserInfo(preference);
  }
}
