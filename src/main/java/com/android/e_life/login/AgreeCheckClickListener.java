package com.android.e_life.login;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

final class AgreeCheckClickListener
  implements View.OnClickListener
{
  final E_lifeRegisterActivity activity;
  private final CheckBox agreeCheckBox;

  AgreeCheckClickListener(E_lifeRegisterActivity paramE_lifeRegisterActivity, CheckBox paramCheckBox)
  {
    this.activity = paramE_lifeRegisterActivity;
    this.agreeCheckBox = paramCheckBox;
  }

  public final void onClick(View v)
  {
    // The click has already toggled the box, so only a newly ticked box opens the contract page,
    // with request code 0.
    if (this.agreeCheckBox.isChecked())
    {
      Intent call = new Intent(this.activity, E_lifeRegisterContractActivity.class);
      this.activity.startActivityForResult(call, 0);
    }
  }
}
