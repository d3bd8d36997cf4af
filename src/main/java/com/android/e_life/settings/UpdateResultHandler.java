/*
 * On message 0, reports a found update back to the caller and finishes the activity. arg1 carries
 * the new version code and obj the version name. They go into the same "update", "newvercode" and
 * "newversion" extras that onResponse uses, so E_LifeSettingsActivity reads both paths alike.
 * Other messages go to the default Handler.
 */
package com.android.e_life.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class UpdateResultHandler extends Handler {
	final E_lifeMunalUpdateActivity activity;

	UpdateResultHandler(E_lifeMunalUpdateActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		int newVerCode = 1;
		String newVerName = null;
		Intent intent = null;
		Bundle bundle = null;
		switch (message.what)
		{
		default:
			super.handleMessage(message);
			return;
		case 0:
			newVerCode = message.arg1;
			// obj must be non-null here, because toString on null throws.
			newVerName = message.obj.toString();
			intent = new Intent();
			bundle = new Bundle();
			bundle.putBoolean("update", true);
			bundle.putInt("newvercode", newVerCode);
			bundle.putString("newversion", newVerName);
			intent.putExtras(bundle);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			return;
		}
	}
}
