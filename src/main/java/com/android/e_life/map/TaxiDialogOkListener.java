/*
 * Confirming the taxi dialog opens the waiting screen with "UserInterestedData" set to 2, the taxi
 * type used by the map screen, and finishes the map so back does not return to it.
 */
package com.android.e_life.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.e_life.waiting.E_lifeWaitingActivity;

final class TaxiDialogOkListener
  implements DialogInterface.OnClickListener
{
  final E_lifeMapActivity activity;

  TaxiDialogOkListener(E_lifeMapActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
	  Intent intent = new Intent(this.activity, E_lifeWaitingActivity.class);
	  Bundle bundle = new Bundle();
	  bundle.putInt("UserInterestedData", 2);
	  intent.putExtras(bundle);
	  this.activity.startActivity(intent);
	  this.activity.finish();
  }
}
