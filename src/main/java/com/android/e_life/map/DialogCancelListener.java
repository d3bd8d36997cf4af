/*
 * Negative-button handler for the taxi confirmation dialog; a click does nothing beyond the
 * dialog's own dismissal.
 */
package com.android.e_life.map;

import android.content.DialogInterface;

final class DialogCancelListener
  implements DialogInterface.OnClickListener
{
  final E_lifeMapActivity activity;

  DialogCancelListener(E_lifeMapActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
