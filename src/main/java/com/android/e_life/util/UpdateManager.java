/*
 * Coordinates an app update: init stores a shared context and the target file location,
 * showUpdateDialog asks the user, and install hands the downloaded package to the system
 * installer. DownloadTask and the dialog listeners reach the same instance through package-private
 * fields and the static context. The instance also holds the progress dialog, the running task and
 * an optional storage mount receiver.
 */
package com.android.e_life.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class UpdateManager {
	
	private static String TAG = "SoftwareUpdator";
	
	private static UpdateManager instance = null;
	
	/**
	 * Static and replaced on each init call, so every helper uses the context from the latest
	 * init.
	 */
	static Context context = null;
	
	ProgressDialog progressDialog = null;
	DownloadTask downloadTask = null;
	
	String filePath = null;
	String fileName = null;
	boolean useExternalStorage = true;
	
	BroadcastReceiver mountReceiver = null;
	
	private UpdateManager() {	
	}
	
	/**
	 * Must run before any other method, since the others use context and filePath; a repeat call
	 * keeps the instance but overwrites all four settings.
	 */
	public synchronized static UpdateManager init(Context ctx, String dirPath,
			String fileName, boolean useExternalStorage) {
		if (instance == null) {
			instance = new UpdateManager();
		}
		context = ctx;
		
		// Joins directory and name, so "/sdcard/dl" and "app.apk" give "/sdcard/dl/app.apk" on
		// Android's "/" separator.
		instance.filePath = dirPath + File.separator + fileName;
		instance.fileName = fileName;
		instance.useExternalStorage = useExternalStorage;
		
		return instance;
	}
	
	public void install() {
        // The receiver is dropped before the installer starts, so it stops reacting once the file
        // is complete.
        if (useExternalStorage && mountReceiver != null) {
            context.unregisterReceiver(mountReceiver);
            mountReceiver = null;
        }

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type on a file Uri asks the system to open the file with its
		// package installer.
		intent.setDataAndType(Uri.fromFile(new File(filePath)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	public void showUpdateDialog(String desc) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Yes goes to UpdateConfirmListener; No goes to CancelClickListener, which only closes the
		// dialog.
		builder.setTitle("更新提示").setMessage("有新版本" + desc + "可以提供下载，是否需要更新?")
				.setPositiveButton("是", new UpdateConfirmListener(this))
				.setNegativeButton("否", new CancelClickListener(this));
		AlertDialog confirmDialog = builder.create();
		confirmDialog.show();
	}
}
