/*
 * Reacts to a broadcast during an update download by dropping the manager's mount receiver,
 * showing a failure toast and cancelling the running download task.
 */
package com.android.e_life.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

final class UpdateReceiver extends BroadcastReceiver {

    final UpdateConfirmListener listener;

    UpdateReceiver(UpdateConfirmListener listener) {
        this.listener = listener;
    }

    public void onReceive(Context context, Intent intent) {
        // Returns early only when the action string equals Environment.MEDIA_MOUNTED; any other
        // action goes on to stop the download.
        if (intent.getAction().equals(Environment.MEDIA_MOUNTED)) {
            return ;
        }

        // The null check keeps the receiver from being unregistered twice if DownloadTask or
        // install already released it.
        if (listener.manager.mountReceiver != null) {
            UpdateManager.context.unregisterReceiver(listener.manager.mountReceiver);
            listener.manager.mountReceiver = null;
            ToastUtil.showToast("下载更新失败", UpdateManager.context.getApplicationContext());
        }
        // Cancelling makes the task run onCancelled, which dismisses the progress dialog.
        listener.manager.downloadTask.cancel(true);
        listener.manager.downloadTask = null;
    }
}
