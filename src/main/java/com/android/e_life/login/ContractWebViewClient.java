/*
 * Drives the contract screen's progress bar across page loads: a start shows the bar at zero, and
 * a finish posts message 0, the code ContractHandler answers by hiding the bar. Because the
 * message is delayed 100 ms, the bar stays visible briefly after loading ends.
 */
package com.android.e_life.login;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class ContractWebViewClient extends WebViewClient
{
  final E_lifeRegisterContractActivity activity;
  private final ProgressBar progressBar;

  ContractWebViewClient(E_lifeRegisterContractActivity activity, ProgressBar progressBar)
  {
    this.activity = activity;
    this.progressBar = progressBar;
  }

  public final void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    // obtainMessage returns a Message already targeted at that handler.
    Message msg = this.activity.handler.obtainMessage();
    msg.what = 0;
    this.activity.handler.sendMessageDelayed(msg, 100L);
  }

  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    super.onPageStarted(view, url, favicon);
    // Every new page shows the bar again and restarts it from zero.
    this.progressBar.setVisibility(View.VISIBLE);
    this.progressBar.setProgress(0);
  }
}
