/*
 * Answers the disagree button with RESULT_OK, not RESULT_CANCELED, and "Agree" set to false, so
 * the caller must read the extra to tell the two buttons apart.
 */
package com.android.e_life.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class DisagreeClickListener
  implements View.OnClickListener
{
  final E_lifeRegisterContractActivity activity;

  DisagreeClickListener(E_lifeRegisterContractActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View v)
  {
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putBoolean("Agree", false);
    intent.putExtras(bundle);
    this.activity.setResult(Activity.RESULT_OK, intent);
    this.activity.finish();
  }
}
