/*
 * Handles the login button: reads the trimmed name and password and stops with a toast if either
 * is empty. It then stores them in Preferences when the save box is ticked, puts a progress dialog
 * in the activity's progressDialog field and calls startTask.
 */
package com.android.e_life.login;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.e_life.E_LifeApplication;
import com.android.e_life.R;
import com.android.e_life.user.Preferences;
import com.android.e_life.util.ToastUtil;

final class LoginClickListener
  implements View.OnClickListener
{
  final E_lifeLoginActivity activity;
  private final CheckBox saveCheckBox;

  LoginClickListener(E_lifeLoginActivity activity, CheckBox checkBox)
  {
    this.activity = activity;
    this.saveCheckBox = checkBox;
  }

  public final void onClick(View v)
  {
    String loginname = ((EditText)this.activity.findViewById(R.id.et_loginname)).getText().toString().trim();
    String loginpassword = ((EditText)this.activity.findViewById(R.id.et_loginpassword)).getText().toString().trim();
    Log.i("E_lifeLoginActivity", "loginname : " + loginname);
    // Both-empty is tested first so two blank fields get one combined message; trimming makes a
    // password of only spaces empty, e.g. name "a", password "  " gives the password toast.
    if ((loginname.length() <= 0) && (loginpassword.length() <= 0))
    {
      ToastUtil.show("账号和密码不能为空!", this.activity);
      return;
    }
    if (loginname.length() <= 0)
    {
      ToastUtil.show("账号不能为空!", this.activity);
      return;
    }
    if (loginpassword.length() <= 0)
    {
      ToastUtil.show("密码不能为空!", this.activity);
      return;
    }
    // An unticked box writes nothing and leaves earlier saved credentials in place.
    if (this.saveCheckBox.isChecked())
    {
      Preferences preference = Preferences.getInstance();
      // Fields are replaced only when either differs, yet saveUserInfo runs every time the box is
      // ticked.
      if ((!loginname.equals(preference.getLoginName())) || (!loginpassword.equals(preference.getLoginPassword())))
      {
        preference.setLoginName(loginname);
        preference.setLoginPassword(loginpassword);
      }
      ((E_LifeApplication)this.activity.getApplication()).saveUserInfo(preference);
    }
    this.activity.progressDialog = ProgressDialog.show(this.activity, "", "登陆中，请稍后...");
    this.activity.startTask();
  }
}
