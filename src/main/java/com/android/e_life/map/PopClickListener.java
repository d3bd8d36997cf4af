/*
 * Clicking the popup clears the overlay's focus, as a press away from the popup does.
 */
package com.android.e_life.map;

import android.view.View;

final class PopClickListener
  implements View.OnClickListener
{
  final E_lifeMapActivity activity;

  PopClickListener(E_lifeMapActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    activity.poiOverlay.resetFocus();
  }
}
