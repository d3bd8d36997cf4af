/*
 * Answers the contract screen's agree button by handing the caller RESULT_OK with a Bundle, then
 * closing the screen so the result is delivered.
 */
package com.android.e_life.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class AgreeClickListener
  implements View.OnClickListener
{
  final E_lifeRegisterContractActivity activity;

  AgreeClickListener(E_lifeRegisterContractActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View v)
  {
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putBoolean("Agree", true);
    intent.putExtras(bundle);
    // The choice travels in the "Agree" extra, true here.
    this.activity.setResult(Activity.RESULT_OK, intent);
    // finish is what returns the result to the activity that started this one.
    this.activity.finish();
  }
}
