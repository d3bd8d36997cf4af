/*
 * Same new-version handling as AboutUpdateHandler, but for the main screen.
 * E_lifeActivity.onResponse calls it with code 0, the new code in arg1 and the version name in
 * obj, and it shows the UpdateManager dialog for e_life.apk in the app's update directory.
 */
package com.android.e_life;

import android.os.Handler;
import android.os.Message;

import com.android.e_life.util.UpdateManager;

final class UpdateHandler extends Handler {
	final E_lifeActivity activity;
	
	UpdateHandler(final E_lifeActivity activity) {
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
