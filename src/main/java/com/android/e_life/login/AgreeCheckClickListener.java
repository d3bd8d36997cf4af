/*
 * Opens the contract screen for a result, with request code 0, when the register screen's agree
 * box is ticked; with the box unticked a click does nothing.
 */
package com.android.e_life.login;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

final class AgreeCheckClickListener
  implements View.OnClickListener
{
  final E_lifeRegisterActivity activity;
  private final CheckBox agreeCheckBox;

  AgreeCheckClickListener(E_lifeRegisterActivity activity, CheckBox checkBox)
  {
    this.activity = activity;
    this.agreeCheckBox = checkBox;
  }

  public final void onClick(View v)
  {
    if (this.agreeCheckBox.isChecked())
    {
      Intent intent = new Intent(this.activity, E_lifeRegisterContractActivity.class);
      // The answer comes back to the register activity through Android's onActivityResult.
      this.activity.startActivityForResult(intent, 0);
    }
  }
}
