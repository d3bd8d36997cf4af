/*
 * Cancels a running download when its progress dialog is cancelled.
 */
package com.android.e_life.util;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnCancelListener {

    final DownloadTask task;

    DownloadCancelListener(DownloadTask task) {
        this.task = task;
    }

    public void onCancel(DialogInterface dialog) {
        // Passing true lets AsyncTask interrupt the background thread while it is blocked.
        task.cancel(true);
    }
}
