/*
 * Runs one request and reply exchange with the server on a background thread for a
 * BaseAsyncTaskActivity. doInBackground connects, asks the activity for its request and writes it
 * as GBK bytes. It then reads until end of stream, cancellation or the activity's taskDone flag,
 * splitting the bytes into packets with ProtocolSplitter. Each batch of responses is posted to the
 * activity's handler, and the task blocks on the activity's lock and condition until resultReady
 * is set. Failures are posted as message codes, and closing the socket posts a done message.
 */
package com.android.e_life;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.android.protocol.ProtocolSplitter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;

public final class SocketAsyncTask extends AsyncTask<Object, Void, Void> {
	/**
	 * Source of the request and owner of the handler, lock, condition and flags that this task
	 * shares with the screen side.
	 */
	final BaseAsyncTaskActivity activity;
	/**
	 * Read only for the server host and port resources.
	 */
	private Context context = null;
	/**
	 * Created by connectSocket and set back to null by closeSocket, which is how a second close is
	 * recognized.
	 */
	private Socket socket = null;
	@SuppressWarnings("unused") 
	private String lastError = null;
	@SuppressWarnings("unused") 
	private int pendingCode = -1;
	
	public SocketAsyncTask(final BaseAsyncTaskActivity taskActivity, final Context baseContext) {
		activity = taskActivity;
		this.context = baseContext;
	}
	
	/**
	 * Returns null in every case; the outcome reaches the activity only through handler messages.
	 * A failed connect has already closed the socket, so it returns at once.
	 */
	@SuppressWarnings("unchecked")
	private Void exchangeData() {
		if (!this.connectSocket()) {
			return null;
		}		
	    
	    String request = null;
	    // Fixed buffer size; the leftover bytes of a split packet plus the next read must fit in
	    // it.
	    final int maxPacketSize = 4096;
	    
	    request = this.activity.buildRequest();	    
	    
	    if (null == request) {
	    	this.closeSocket();
	    } else {
	    	DataOutputStream wrt = null;
	    	DataInputStream dis = null;
	    	
		    try {
		    	OutputStream out = socket.getOutputStream();
		    	wrt = new DataOutputStream(out);		    	
		    	wrt.write(request.getBytes("GBK"));		    	
		    	wrt.flush();		    	
		    	
		    	InputStream in = socket.getInputStream();
		    	dis = new DataInputStream(in);	
		    	byte[] buf = new byte[maxPacketSize];							    	
		    	// Bytes of an incomplete packet kept at the start of buf; the next read appends to them.
		    	int pending = 0;
		    	int count;
		    	// The read fills only the space after the pending bytes, so with 30 pending it may
		    	// add up to 4066. Cancellation is checked only after a read returns, so a blocked
		    	// read ends through data, end of stream or the 15 second read timeout.
		    	while (-1 != (count = dis.read(buf, pending, buf.length - pending)) && !this.isCancelled()) {
		    		ArrayList<String> responses = new ArrayList<String>();
		    		// Returns the byte count of a trailing incomplete packet, or 0 when all bytes
		    		// formed whole packets.
		    		int leftoverSize = ProtocolSplitter.splitPackets(buf, buf.length, responses);	
		    		if (responses.size() > 0) {
		    			// hand the responses to the UI thread and wait until they are processed
		    			this.activity.lock.lock();
		    			// Reset before sending so the wait below can't pass on a flag left over
		    			// from the previous batch.
		    			this.activity.resultReady = false;    				
		    			Message responseMsg = this.activity.handler.obtainMessage();
		    			responseMsg.what = 0;
		    			responseMsg.obj = responses;        			
		    			this.activity.handler.sendMessage(responseMsg);
		    			
		    			// The loop guards against spurious wakeups; the screen side must set
		    			// resultReady and signal the condition while holding the lock.
		    			while (!this.activity.resultReady) {		    				
		    				this.activity.condition.await();
		    			}
		    			
		    			this.activity.lock.unlock();
		    			// The activity sets this once it has what it needs, as E_lifeActivity does
		    			// after the version reply; any further data is then left unread.
		    			if (this.activity.taskDone) {		    				
		    				break;
		    			}
		    		}
		    		
		    		if (leftoverSize > 0) {
			    		// keep the incomplete packet at the start of the buffer
			    		String content = new String(buf, "GBK").trim();				    		
			    		Log.i("SocketAsyncTask", "=============read ==" + content + "============");				    		
			    		// Worked example: 0 pending, 100 read and 30 left over give a start of 70,
			    		// so bytes 70 to 99 move to the front and the next read appends after
			    		// them.
			    		int contentSize = pending + count;
			    		int leftoverStart = contentSize - leftoverSize;
			    		// The leftover is moved only when it lies inside the buffer; otherwise
			    		// those bytes are dropped and reading starts fresh.
			    		if (leftoverStart >= 0 && leftoverSize <= buf.length - leftoverStart) {
			    			byte[] leftover = new byte[maxPacketSize];
			    			System.arraycopy(buf, leftoverStart, leftover, 0, leftoverSize);
			    			Arrays.fill(buf, (byte)0);
			    			System.arraycopy(leftover, 0, buf, 0, leftover.length);
			    			pending = leftoverSize;
			    		} else {
			    			Arrays.fill(buf, (byte)0);
			    			pending = 0;
			    		}
			    	} else {
			    		// Zeroing matters because the splitter trims the zero bytes, so it sees
			    		// only received data.
			    		Arrays.fill(buf, (byte)0);
			    		pending = 0;
			    	}
		    	}		    		    			    	
		    	
		    	wrt.close();
		    	dis.close();
			} catch (InterruptedException e) {
				Log.i("SocketAsyncTask", "doInBackground InterruptedException " + e.getMessage());
				// A cancel interrupted the wait for the screen, and await has taken the lock again.
				this.activity.lock.unlock();
			} catch (IOException e) {
				Log.i("SocketAsyncTask", "doInBackground IOException " + e.getMessage());
				
				// Read and write failures, including a read timeout (SocketTimeoutException is an
				// IOException), are reported as code 4, which TaskResultHandler turns into
				// onError.
				Message errMsg = this.activity.handler.obtainMessage();
				errMsg.what = 4;
				errMsg.obj = e;
				this.activity.handler.sendMessage(errMsg);
			} finally {   
				// Runs on every exit path after a successful connect, so the done message reaches
				// the activity.
				this.closeSocket();
			}
	    }
		
		return null;
	}	
	
	/**
	 * Connects with a 15 second limit both on connecting and on each later read. On failure it
	 * posts a code to the handler and closes the socket: 1 for a timeout, 2 for an unknown host, 3
	 * for an illegal argument and 4 for other I/O errors, matching how TaskResultHandler reads
	 * them.
	 */
	private boolean connectSocket() {
		boolean result = true;
		
		if (null == socket) {
			socket = new Socket();
		}		

		final String host = context.getString(R.string.server_host);
		final int port = context.getResources().getInteger(R.integer.server_port);
		
		SocketAddress endPoint = new InetSocketAddress(host, port);
		Message errMsg;		
		try {			
			socket.setSoTimeout(15 * 1000);
			socket.connect(endPoint, 15 * 1000);
		} catch (UnknownHostException e) {
			result = false;
			
			Log.d("SocketAsyncTask", "ConnectTaskSocket ====== " + "UnknownHostException" 
					+ e.toString()+ "=======");
			
			errMsg = this.activity.handler.obtainMessage();
			errMsg.what = 2;
			errMsg.obj = e;
			this.activity.handler.sendMessage(errMsg);
			
		} catch (IllegalArgumentException e) {
			result = false;
			
			Log.d("SocketAsyncTask", "ConnectTaskSocket ====== " + "UnknownHostException" 
					+ e.toString()+ "=======");
			
			errMsg = this.activity.handler.obtainMessage();
			errMsg.what = 3;
			errMsg.obj = e;
			this.activity.handler.sendMessage(errMsg);			
		} catch (SocketTimeoutException e) {
			result = false;
			Log.d("SocketAsyncTask", "ConnectTaskSocket ====== "+ "SocketTimeoutException" 
					+ e.toString() + "=======");
			
			errMsg = this.activity.handler.obtainMessage();
			errMsg.what = 1;
			errMsg.obj = e;
			this.activity.handler.sendMessage(errMsg);		
		} catch (IOException e) {
			result = false;
			Log.d("SocketAsyncTask", "ConnectTaskSocket ====== "+ "IOException " 
					+ e.toString() + "=======");
			
			errMsg = this.activity.handler.obtainMessage();
			errMsg.what = 4;
			errMsg.obj = e;
			this.activity.handler.sendMessage(errMsg);		
		}
		
		if (false == result) {
			this.closeSocket();
		}
		
		return result;
	}
	
	private void notifyDone() {
		Message doneMsg = this.activity.handler.obtainMessage();
		doneMsg.what = 5;
		this.activity.handler.sendMessage(doneMsg);
	}
	
	/**
	 * Synchronized and null-checked, so the socket is closed and the done message (code 5) is
	 * posted at most once per socket even if several threads call it; that message makes
	 * TaskResultHandler clear the activity's networkTask.
	 */
	public synchronized void closeSocket() {
		if (null != socket) {							
			try {
				socket.close();				
			} catch (IOException e) {
				Log.i("SocketAsyncTask", "CloseSocket " + e.getMessage());
			} finally {
				socket = null;
				this.notifyDone();
			}
		}		
	}	

	/**
	 * Parameters are ignored; all input comes from the activity.
	 */
	@Override
	protected Void doInBackground(Object... params) {
		return this.exchangeData();
	}
}
