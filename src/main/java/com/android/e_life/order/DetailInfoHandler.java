/*
 * Handles messages for the order detail screen. Message 0 stops any running task and restarts it
 * with a new "updating order" progress dialog and pendingAction reset; other messages go to the
 * default Handler.
 */
package com.android.e_life.order;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

final class DetailInfoHandler extends Handler 
{

    final E_lifeOrderDetailInfoActivity activity;
    
    DetailInfoHandler(E_lifeOrderDetailInfoActivity activity)
    {
    	super();
    	this.activity = activity;
    }

	@Override
	public final void handleMessage(Message message) 
	{
		switch(message.what) 
		{
		case 0:
			activity.stopTask();
			activity.progressDialog = ProgressDialog.show(activity, "", "订单信息更新中...");
			// Setting -1 clears any button id left by a listener such as the cancel one, so the
			// restarted task does not carry that action.
			activity.pendingAction = -1;
			activity.startTask();
			break;

		default:
			super.handleMessage(message);
			break;
		}
	}
}
