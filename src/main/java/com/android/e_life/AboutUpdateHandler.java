/*
 * Handles the About screen's new-version message: code 0 carries the version name in obj, and the
 * handler builds an UpdateManager for the app's update directory, the file e_life.apk and the
 * storage-mounted flag, then shows its update dialog; other codes go to Handler.
 */
package com.android.e_life;

import android.os.Handler;
import android.os.Message;

import com.android.e_life.util.UpdateManager;

final class AboutUpdateHandler extends Handler {
	final E_lifeAboutActivity activity; 
	
	AboutUpdateHandler(final E_lifeAboutActivity activity) {
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			{
				int newVerCode = msg.arg1;
				String newVersion = msg.obj.toString();
				
				E_LifeApplication app = (E_LifeApplication)this.activity.getApplication();				
				UpdateManager updateManager = UpdateManager.init(this.activity, app.getUpdateDirectory(), "e_life.apk", app.isStorageMounted());
				updateManager.showUpdateDialog(newVersion);
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
