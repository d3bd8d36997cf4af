package com.android.e_life.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class UpdateResultHandler extends Handler {
	final E_lifeMunalUpdateActivity activity;

	UpdateResultHandler(E_lifeMunalUpdateActivity e_lifemunalupdateactivity) {
		super();
		activity = e_lifemunalupdateactivity;
	}

	@Override
	public final void handleMessage(Message message) {
		int newVerCode = 1;
		String newVerName = null;
		Intent intent = null;
		Bundle bdl = null;
		switch (message.what)
		{
		default:
			super.handleMessage(message);
			return;
		case 0:
			newVerCode = message.arg1;
			newVerName = message.obj.toString();
			intent = new Intent();
			bdl = new Bundle();
			bdl.putBoolean("update", true);
			bdl.putInt("newvercode", newVerCode);
			bdl.putString("newversion", newVerName);
			intent.putExtras(bdl);
			activity.setResult(-1, intent);
			activity.finish();
			return;
		}
	}
}
