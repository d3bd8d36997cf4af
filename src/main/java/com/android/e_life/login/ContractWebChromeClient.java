/*
 * Copies the web view's loading progress, 0 to 100, into the contract screen's progress bar and
 * logs each value.
 */
package com.android.e_life.login;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class ContractWebChromeClient extends WebChromeClient
{
  final E_lifeRegisterContractActivity activity;
  private final ProgressBar progressBar;

  ContractWebChromeClient(E_lifeRegisterContractActivity activity, ProgressBar progressBar)
  {
    this.activity = activity;
    this.progressBar = progressBar;
  }

  public final void onProgressChanged(WebView view, int newProgress)
  {
    super.onProgressChanged(view, newProgress);
    // ContractWebViewClient shows the bar and resets it to 0 when a page starts; this only moves
    // it forward.
    this.progressBar.setProgress(newProgress);
    Log.i("E_lifeRegisterContract", "onProgressChanged newProgress = " + newProgress);
  }
}
