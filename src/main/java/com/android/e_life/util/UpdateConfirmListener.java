package com.android.e_life.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.e_life.R;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {

    final UpdateManager manager;

    UpdateConfirmListener(UpdateManager manager) {
        this.manager = manager;
    }

    public void onClick(DialogInterface dialog, int which) {
        // A package written to the card is cancelled by UpdateReceiver when the card goes away.
        if (manager.useExternalStorage) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            filter.addDataScheme("file");
            manager.mountReceiver = new UpdateReceiver(this);
            UpdateManager.context.registerReceiver(manager.mountReceiver, filter);
        }

        // DownloadTask shows the progress dialog and installs the package when it is done.
        manager.downloadTask = new DownloadTask(manager);
        manager.downloadTask.execute(UpdateManager.context.getString(R.string.update_url));
    }
}
