/*
 * Answers the negative button of the update prompt by cancelling that dialog.
 */
package com.android.e_life.util;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    final UpdateManager manager;

    CancelClickListener(UpdateManager manager) {
        this.manager = manager;
    }

    public void onClick(DialogInterface dialog, int which) { 
        // cancel() closes the dialog and fires any cancel listener on it.
        dialog.cancel();
    }
}
