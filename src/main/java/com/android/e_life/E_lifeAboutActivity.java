/*
 * About screen that shows the app version and checks for updates. buildRequest gives the base task
 * a type 20480 packet carrying the current version code. onResponse handles a type 20481 reply by
 * comparing the server's newvercode with the installed one. It then either shows a toast or passes
 * the new version to updateHandler. progressDialog is dismissed and cleared on that reply, on
 * abort, error or timeout, and on the back key.
 */
package com.android.e_life;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.e_life.util.ToastUtil;
import com.android.protocol.PacketBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class E_lifeAboutActivity extends BaseAsyncTaskActivity {

	/**
	 * Package-private; this class only dismisses and clears it, checking for null each time.
	 */
	ProgressDialog progressDialog = null;
	private Handler updateHandler = new AboutUpdateHandler(this);
	
	@Override
	public final String buildRequest() {
		
		JSONObject jRequest = null;
		String strRequest = null;
		try {
			jRequest = new JSONObject();
			
			// The current code comes from ToastUtil.getVersionCode for the application.
			jRequest.put("curvercode", ToastUtil.getVersionCode(this.getApplication()));
		
		} catch (JSONException e) {

			Log.i("E_lifeAboutActivity", "OnRequestGenerate ==== "
					+e.getMessage());
			jRequest = null;
		}
		if (jRequest != null) {

			strRequest = PacketBuilder.buildPacket(jRequest, 20480);
			Log.i("E_lifeAboutActivity", "=======OnRequestGenerate===" + strRequest + "=======");
		} 
		return strRequest;
	}
	
	@Override
	public final void onTimeout(int errorCode) {
		
    	onRequestAborted();
    	
		ToastUtil.showToast("网络连接超时，检测更新失败...", this);
	}
	
	@Override
	public final void onResponse(int type, String content) {

		if (-1 == type || 0 == content.length() || 0 == content.trim().length() ) {

			return;
		}

		try {
			JSONObject jResponse = new JSONObject(content);

			switch (type) {

			// Example: installed code 5 and newvercode 6 send what 0 with arg1 6 and obj set to
			// the newversion string; a newvercode of 5 or lower only shows a toast.
			case 20481: {
				
				int nVerCode = jResponse.getInt("newvercode");
				taskDone = true;
				
				if(null != progressDialog) {
					
					progressDialog.dismiss();
					progressDialog = null;
				}

				int nCurVerCode = ToastUtil.getVersionCode(getApplication());
				if(nCurVerCode >= nVerCode) {
					
					ToastUtil.showToast("未发现新版本", this.getApplication());
					
				} else {
					
					String strVer = jResponse.getString("newversion");
					Message sendMsg = updateHandler.obtainMessage();
					sendMsg.what = 0;
					sendMsg.arg1 = nVerCode;
					sendMsg.obj = strVer;
					// handleMessage is called directly, so the update handler runs at once on this
					// thread instead of through the message queue.
					updateHandler.handleMessage(sendMsg);
				}
				break;
			}
			} // switch

		} catch (JSONException e) {
			
			Log.i("E_lifeAboutActivity", "OnResponseProcess === "+e.getMessage());
		} 
	}
	
	@Override
	public final void onRequestAborted() {
		
		if(null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	public final void onError(int errorCode) {
		
		onRequestAborted();
		ToastUtil.showToast("网络连接异常，检测更新失败...", this);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature comes before setContentView, as Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.about_layout);
		
		TextView tvVersion = (TextView)this.findViewById(R.id.tv_version);
		tvVersion.setText(ToastUtil.getVersionName(this));
		
		Button btnClose = (Button)findViewById(R.id.btn_back);
		btnClose.setOnClickListener(new AboutCloseListener(this));
		
		Button btnFeedBack = (Button) this.findViewById(R.id.btn_givefeedback);
		btnFeedBack.setOnClickListener(new AboutFeedbackListener(this));
		
		Button btnCheck = (Button)this.findViewById(R.id.btn_checkforupdate);
		btnCheck.setOnClickListener(new AboutUpdateClickListener(this));
		
		TextView tvTitle = (TextView)this.findViewById(R.id.tv_about);
		tvTitle.setText(R.string.s_about);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean bOk = true;
		
		// Back dismisses any dialog, stops the socket task, finishes and consumes the key; other
		// keys go to Activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(null != progressDialog) {
				
				progressDialog.dismiss();
				progressDialog = null;
			}
		
	        {
	        	this.stopTask();
	        	finish();
	        	
	        	return true;	        	
	        }
	        
	    } else {
	    	
	    	bOk = super.onKeyDown(keyCode, event);
	    }
		
		return bOk ;
	}
}
