package com.android.e_life.login;

import android.app.ProgressDialog;
import android.view.View;

final class RegisterClickListener
  implements View.OnClickListener
{
  final E_lifeRegisterActivity activity;

  RegisterClickListener(E_lifeRegisterActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View v)
  {
    // Nothing happens unless checkInput returns true; then the dialog is shown before the task
    // starts.
    if (E_lifeRegisterActivity.checkInput(this.activity))
    {
      this.activity.progressDialog = ProgressDialog.show(this.activity, "", "注册中，请稍后...");
      this.activity.startTask();
    }
  }
}
