package com.android.e_life;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Runs the activity callback for each SocketAsyncTask message on this handler's thread. Codes 0 to
 * 5 must match the ones the task sends.
 */
final class TaskResultHandler extends Handler {
	final BaseAsyncTaskActivity activity;
	
	TaskResultHandler(final BaseAsyncTaskActivity activity) {
		this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// responses received from the server
		case 0:
			{
				@SuppressWarnings("rawtypes")
				ArrayList responses = (ArrayList)msg.obj;
				this.activity.processResponses(responses);
				// Cleared only after the activity has consumed the batch.
				responses.clear();					
				break;
			}
		// connection timed out
		case 1:
			this.activity.onTimeout(0);
			break;
		// unknown host, illegal argument or I/O error
		case 2:
		case 3:
		case 4:				
			this.activity.onError(1);			
			break;
		// socket closed, task finished
		case 5:
			// Code 5 follows every socket close, so a null networkTask means no exchange is
			// running.
			this.activity.networkTask = null;				
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
