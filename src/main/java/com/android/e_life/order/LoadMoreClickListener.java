/*
 * Footer button listener: shows the footer's loading indicator, then starts the task that fetches
 * the next page of orders.
 */
package com.android.e_life.order;

import android.view.View;

final class LoadMoreClickListener
  implements View.OnClickListener
{
  final E_lifeOrderActivity activity;

  LoadMoreClickListener(E_lifeOrderActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.showLoading(true);
    this.activity.startTask();
  }
}
