/*
 * Hides the contract screen's progress bar on message 0, which ContractWebViewClient posts 100 ms
 * after a page finishes; other codes get the default Handler handling.
 */
package com.android.e_life.login;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.android.e_life.R;

final class ContractHandler extends Handler
{
  final E_lifeRegisterContractActivity activity;

  ContractHandler(E_lifeRegisterContractActivity activity)
  {
    this.activity = activity;
  }

  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      super.handleMessage(msg);
      return;
    // Only code 0 reaches the hiding step below.
    case 0:
    }
    ProgressBar progressBar = (ProgressBar)this.activity.findViewById(R.id.pb_load);
    // INVISIBLE rather than GONE, so the bar keeps its space.
    progressBar.setVisibility(View.INVISIBLE);
  }
}
