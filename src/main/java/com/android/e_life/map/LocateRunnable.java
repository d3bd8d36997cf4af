/*
 * Runs on the location overlay's first fix: pans the map to the device position, then posts
 * message 1 so MapHandler finishes setup 10 ms later.
 */
package com.android.e_life.map;

import android.os.Message;

final class LocateRunnable
  implements Runnable
{
  final E_lifeMapActivity activity;

  LocateRunnable(E_lifeMapActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    this.activity.mapController.animateTo(this.activity.locationOverlay.getMyLocation());
    Message msg = this.activity.handler.obtainMessage();
    msg.what = 1;
    this.activity.handler.sendMessageDelayed(msg, 10L);
  }
}
