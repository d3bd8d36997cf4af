package com.android.e_life;

import android.os.Handler;
import android.os.Message;

import com.android.e_life.util.UpdateManager;

/**
 * Update prompt for the main screen. E_lifeActivity calls handleMessage directly, so it runs on
 * the caller's thread.
 */
final class UpdateHandler extends Handler {
	final E_lifeActivity activity;
	
	UpdateHandler(final E_lifeActivity outterActivity) {
		this.activity = outterActivity;
	}
	
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			{
				int newVerCode = msg.arg1;
				String newVersion = msg.obj.toString();
				
				E_LifeApplication yApp = (E_LifeApplication)this.activity.getApplication();				
				UpdateManager mUpdateManager = UpdateManager.init(this.activity, yApp.getUpdateDirectory(), "e_life.apk", yApp.isStorageMounted());
				mUpdateManager.showUpdateDialog(newVersion);
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
