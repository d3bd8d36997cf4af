/*
 * Downloads one file over HTTP on a background thread, buffering it whole in memory, then writes
 * it to app storage or to an external path chosen by UpdateManager. The main-thread callbacks own
 * the progress dialog: onPreExecute shows it, progress updates move its bar, and onPostExecute or
 * onCancelled dismisses it. On success it hands off to UpdateManager.install; on failure or cancel
 * it drops the manager's mount receiver and shows a toast. The manager's context, fileName,
 * filePath and useExternalStorage must be set before execute is called.
 */
package com.android.e_life.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class DownloadTask extends AsyncTask<String, Integer, Void> {

    final UpdateManager manager;

    /**
     * Written only by doInBackground and read in onPostExecute; AsyncTask makes the background
     * result visible to that main-thread callback.
     */
    private boolean downloadSucceeded = false;
   
    protected DownloadTask(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    protected Void doInBackground(String... path) {
        URL url;
        // Only the first argument is used as the download URL.
        String urlPath = path[0];
        try {
            url = new URL(urlPath);
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = connection.getInputStream();
                // The first cancellation check runs once the connection has returned a stream,
                // before anything is read.
                if (isCancelled()) {
                    inputStream.close();
                    return null;
                }

                int nLen = connection.getContentLength();
                Log.i("DownloadAsyncTask", "nLen = " + nLen);
                // An unknown length (-1) or an empty body ends the task with downloadSucceeded
                // still false, so onPostExecute reports failure.
                if (nLen <= 0) {
                    return null;
                }

                OutputStream outputStream = null;
                // The whole body is held in one array sized to the declared length, so the file is
                // written only after every byte has arrived.
                byte[] buffer = new byte[nLen];
                BufferedInputStream bufferedInputStream = new BufferedInputStream(
                        inputStream, nLen);
                int bytesRead = 0, remaining = nLen;
                int progress;
                int total = 0;
                // Each read fills the buffer at offset total for at most remaining bytes, so it
                // never writes past nLen; -1 means the stream ended early.
                while (-1 != (bytesRead = bufferedInputStream.read(buffer, total, remaining))) {
                    // Uses total from before this read: with nLen 1000 and reads of 400 then 600,
                    // it publishes 0 and then 40 before the loop breaks.
                    progress = (int) ((float) total / nLen * 100);
                    publishProgress(progress);

                    total += bytesRead;
                    remaining -= bytesRead;
                    if (nLen == total) {
                        break;
                    }
                    if (isCancelled()) {
                        inputStream.close();
                        return null;
                    }
                }
                // If the stream ends before nLen bytes, the IOException sends control to the catch
                // below, which records failure.
                if (total < nLen) {
                    throw new IOException("connection closed after " + total + " of " + nLen + " bytes");
                }

                // Internal storage uses the bare fileName under the app's files directory;
                // external storage uses the full filePath built by UpdateManager.init.
                if (!manager.useExternalStorage) {
                    outputStream = UpdateManager.context.openFileOutput
                            (manager.fileName, Context.MODE_WORLD_READABLE);
                } else {
                    File file = new File(manager.filePath);
                    outputStream = new FileOutputStream(file);
                }

                try {
                    outputStream.write(buffer);
                    outputStream.flush();
                } finally {
                    // Closing in finally releases the file even when write or flush throws, and
                    // that IOException still reaches the catch below.
                    outputStream.close();
                }
                inputStream.close();
                // Set only after the whole buffer has been written and flushed.
                downloadSucceeded = true;
            } catch (IOException ioe) {
                Log.i("DownloadAsyncTask", " doInBackground  IOException == " + ioe.getMessage());
            	downloadSucceeded = false;
            } finally {
                connection.disconnect();
            }
        } catch (MalformedURLException e) {
            Log.i("DownloadAsyncTask", " doInBackground  MalformedURLException == " + e.getMessage());
            downloadSucceeded = false;
        }
        
        return null;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground; storing the dialog on the manager lets
        // the other callbacks dismiss it.
        manager.progressDialog = new ProgressDialog(UpdateManager.context);
        manager.progressDialog.setTitle("下载新版本");
        manager.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        manager.progressDialog.setProgress(0);
        
        // Callback for cancellation.
        manager.progressDialog.setOnCancelListener(new DownloadCancelListener(this));
        manager.progressDialog.show();
    }

    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // Called on the main thread for each publishProgress value, a percentage from 0 to 99.
        manager.progressDialog.setProgress(progress[0]);
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (manager.progressDialog != null) {
            manager.progressDialog.dismiss();
        }
        // The mount receiver is released here only on failure, because install() releases it on
        // the success path.
        if (!downloadSucceeded) {
            if (manager.useExternalStorage && manager.mountReceiver != null) {
                UpdateManager.context.unregisterReceiver(manager.mountReceiver);
                manager.mountReceiver = null;
            }
            ToastUtil.showToast("更新失败", UpdateManager.context.getApplicationContext());
        } else {
            manager.install();
        }
    }

    /**
     * AsyncTask runs this instead of onPostExecute once cancel() has been called, so the dialog
     * and receiver must be released here too.
     */
    protected void onCancelled() {
        super.onCancelled();
        if (manager.progressDialog != null) {
            manager.progressDialog.dismiss();
        }
        if (manager.useExternalStorage && manager.mountReceiver != null) {
            UpdateManager.context.unregisterReceiver(manager.mountReceiver);
            manager.mountReceiver = null;
        }

        ToastUtil.showToast("更新已取消", UpdateManager.context.getApplicationContext());
    }
}
