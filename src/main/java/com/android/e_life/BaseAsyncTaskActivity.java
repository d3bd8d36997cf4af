/*
 * Base activity for screens that talk to the server through a SocketAsyncTask. Subclasses override
 * buildRequest to supply the packet, and override onResponse, onTimeout, onError and
 * onRequestAborted to react. processResponses parses and dispatches each received packet, then
 * sets resultReady and signals condition. stopTask does the same after cancelling the task, so any
 * waiter is released.
 */
package com.android.e_life;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.android.e_life.util.ToastUtil;
import com.android.protocol.ParsedProtocol;
import com.android.protocol.ProtocolParser;

import java.util.ArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BaseAsyncTaskActivity extends Activity {

	protected SocketAsyncTask networkTask = null;
	protected boolean taskDone = false;
	
	protected Lock lock = null;
	protected Condition condition = null;
	protected boolean resultReady = false;
	
    protected Handler handler = new TaskResultHandler(this);
    
	public  BaseAsyncTaskActivity() {
		
		lock = new ReentrantLock();
		condition = lock.newCondition();
		resultReady = false;
	}

	
	public String buildRequest() {
		
		return null;		
	}
	
	public void onTimeout(int errorCode) {

    	onRequestAborted();  
		ToastUtil.showToast("网络连接超时，请稍后再试...", this);
	}
	
	public void onError(int errorCode) {
		
		onRequestAborted();
		ToastUtil.showToast("网络连接异常，请稍后再试...", this);
	}
	
	public void onRequestAborted() {
				
	}
	
	public void onResponse(int type, String content) {
		
		
	}
	
	/**
	 * Each element must be a String of the form "[type=T]content"; the parsed type and content go
	 * to onResponse in list order.
	 */
	public final void processResponses(ArrayList list) {

		for (int i = 0, nSize = list.size(); i < nSize; i++) {

			String strProtocol = (String) list.get(i);
			
			ParsedProtocol parsed = ProtocolParser.parse(strProtocol);
			
			onResponse(parsed.type, parsed.content);
		}	
		
		lock.lock();
		this.resultReady = true;
		condition.signalAll();
		lock.unlock();
	}
	
    /**
     * A task is started only when none is stored; stopTask clears the field so a later call can
     * start again.
     */
    public final void startTask() {
    	
		if (null == this.networkTask) {
			this.networkTask = new SocketAsyncTask(this, this);
			this.networkTask.execute(new Void[0]);
		}
    }
    
    public final void stopTask(){
    	
		Log.i("BaseAsyncTaskActivity", "1");

    	if(null != this.networkTask) {

	    	this.networkTask.closeSocket();
	    	Log.i("BaseAsyncTaskActivity", "2");
	    	
			if (null != this.networkTask) {
				this.networkTask.cancel(true);
				this.networkTask = null;
			}
			
			Log.i("BaseAsyncTaskActivity", "3");
			
			// resultReady is set although no response came, so a thread waiting on condition wakes
			// after the task is stopped.
			lock.lock();
			this.resultReady = true;
			condition.signalAll();
			lock.unlock();
			
			Log.i("BaseAsyncTaskActivity", "4");
    	}
		
		Log.i("BaseAsyncTaskActivity", "5");
    }
}
