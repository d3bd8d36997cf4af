package com.android.e_life.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

final class UpdateReceiver extends BroadcastReceiver {

    final UpdateConfirmListener manager;

    UpdateReceiver(UpdateConfirmListener manager) {
        this.manager = manager;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Environment.MEDIA_MOUNTED)) {
            return ;
        }

        if (manager.manager.mountReceiver != null) {
            UpdateManager.context.unregisterReceiver(manager.manager.mountReceiver);
            manager.manager.mountReceiver = null;
            ToastUtil.showToast("下载更新失败", UpdateManager.context.getApplicationContext());
        }
        manager.manager.downloadTask.cancel(true);
        manager.manager.downloadTask = null;
    }
}
