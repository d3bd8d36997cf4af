/*
 * Background loop that keeps fetching advertisement images for an AdView over a plain TCP socket.
 * Each pass opens a new connection and sends the GBK-encoded packet from AdView.buildRequest. It
 * then reads a four-byte decimal index and a gzip-compressed image, hands both to the view's
 * handler, and sleeps for the view's refresh interval. Cancellation, a failed connect, a null
 * request or an I/O error ends the loop.
 */
package com.android.advertisement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.android.e_life.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

public final class AdFetchTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Supplies the request, the handler and the refresh interval, all read from the background
	 * thread.
	 */
	final AdView adView;
	private Context context = null;
	private Socket socket = null;
	private String host = null;
    private int port = 0;    
    private int timeoutMs = 0;
	
	public AdFetchTask(AdView view, Context context) {
		
		super();
		adView = view;
		this.context = context;
		
		// Host and port come from app resources; the connect timeout is fixed at 5000 ms.
		host = context.getString(R.string.ad_server_host);
        port = context.getResources().getInteger(R.integer.ad_server_port);
        timeoutMs = 5000;
	}
	
	/**
	 * Creates a socket when the field is null and connects with the timeout. On any failure the
	 * socket is closed and nulled, so the next call starts fresh, and false is returned.
	 */
	private boolean connect() {

		boolean bConnected = true;

		if (null == socket) {
			socket = new Socket();
		}

		InetSocketAddress remoteAddr = new InetSocketAddress(host, port);
		try {
			socket.connect(remoteAddr, timeoutMs);
			
        } catch (UnknownHostException e) {
        	
        	Log.d("AdAsyncTask", "ConnectTaskSocket ====== UnknownHostException" + e.toString() + "=======");
        	bConnected = false;
        	
        } catch (IllegalArgumentException e) {
        	
        	Log.d("AdAsyncTask", "ConnectTaskSocket ====== UnknownHostException" + e.toString() + "=======");
        	bConnected = false;
        	
        } catch (SocketTimeoutException e) {

        	Log.d("AdAsyncTask", "ConnectTaskSocket ====== SocketTimeoutException" + e.toString() + "=======");
        	bConnected = false;
        	
        } catch (IOException e) {

        	Log.d("AdAsyncTask", "ConnectTaskSocket ====== IOException "  + e.toString() + "=======");
        	bConnected = false;        	
        }

		if (!bConnected) {
			closeSocket();
		}
		return bConnected;
	}
	
	private synchronized void closeSocket() {

		if (socket == null)
			return;
		try {
			socket.close();
		} catch (IOException e) {
			
			Log.i("AdAsyncTask", "CloseSocket "+  e.getMessage());

		} finally {
			// Cleared in finally even when close throws, so connect always builds a new Socket
			// afterwards.
			socket = null;
		}
	}
	
	private Void runFetchLoop() {
		
		try {
			OutputStream out = null;
			InputStream in = null;

			// a new connection is opened for every request
			while(!isCancelled() && connect()) {
				
				String strRequest = null;
				strRequest = adView.buildRequest();
				if(null == strRequest) {

					connect();
					return null;
				}
				
				out = socket.getOutputStream();
				DataOutputStream dout = new DataOutputStream(out);
				byte[] requestArray = strRequest.getBytes("GBK");
				dout.write(requestArray);
				dout.flush();

				in = socket.getInputStream();
				DataInputStream din = new DataInputStream(in);
				
				// The reply starts with four GBK bytes holding the index as decimal text, e.g.
				// "0003" parses to 3; text that is not a number leaves the index at 0.
				byte[] buffer = new byte[4];
				din.read(buffer);
				String indexText = new String(buffer, "GBK");
				Log.i("AdAsyncTask", "doInBackground str = "+ indexText);
				
				int nIndex = 0;
				try {
					nIndex = Integer.parseInt(indexText);
				} catch (NumberFormatException e) {
					
					Log.i("AdAsyncTask", "NumberFormatException " +e.getMessage());
				}
				Log.i("AdAsyncTask", "doInBackground nIndex = "+ nIndex);
				
				GZIPInputStream gzipstream = new GZIPInputStream(in);
				Bitmap bitmap= BitmapFactory.decodeStream(gzipstream);
				
				// The message is handled on the thread that created the AdView, which stores arg1
				// as lastIndex and shows the bitmap.
				Message sendMsg = adView.handler.obtainMessage();
				sendMsg.what = 0;
				sendMsg.arg1 = nIndex;
				sendMsg.obj = bitmap;
				adView.handler.sendMessage(sendMsg);
				
				out.close();
				in.close();
				// A closed Socket cannot reconnect, so it is nulled here and connect makes a new
				// one.
				socket.close();
				socket = null;
				
				if(isCancelled()) {
					return null;
				}
				// cancel(true) from stopFetching interrupts this sleep; the InterruptedException
				// ends the loop.
				Thread.sleep(adView.refreshInterval);
			}
			
		} catch (IOException e) {
			
        	Log.i("AdAsyncTask", "IOException " +e.getMessage());

		} catch (InterruptedException e) {
			
        	Log.i("AdAsyncTask", "InterruptedException " +e.getMessage());

		} finally{
			closeSocket();
		}		
		return null;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		
		return runFetchLoop();
	}
}
