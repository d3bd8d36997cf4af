package com.android.e_life.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class AgreeClickListener
  implements View.OnClickListener
{
  final E_lifeRegisterContractActivity activity;

  AgreeClickListener(E_lifeRegisterContractActivity paramE_lifeRegisterContractActivity)
  {
    this.activity = paramE_lifeRegisterContractActivity;
  }

  public final void onClick(View v)
  {
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putBoolean("Agree", true);
    intent.putExtras(bundle);
    // -1 is RESULT_OK; the choice travels in the "Agree" extra, true here.
    this.activity.setResult(-1, intent);
    this.activity.finish();
  }
}
