/*
 * Checks the server for a newer app version. onCreate shows a "checking" tip and starts the base
 * class's task. That task sends buildRequest's packet: the installed version code, built with
 * 20480. onResponse handles the reply with id 20481. It compares the server's newvercode with the
 * installed one, returns RESULT_OK with an "update" flag (plus code and name when newer), and
 * finishes. The back key returns RESULT_CANCELED; cancel and parse failures finish without a
 * result.
 */
package com.android.e_life.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.e_life.BaseAsyncTaskActivity;
import com.android.e_life.R;
import com.android.e_life.util.ToastUtil;
import com.android.protocol.PacketBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class E_lifeMunalUpdateActivity extends BaseAsyncTaskActivity 
{

	private Handler resultHandler;
	
	public E_lifeMunalUpdateActivity() 
	{
		super();
		resultHandler = new UpdateResultHandler(this);
	}
	
	@Override
	public final String buildRequest() 
	{
		String requestStr = null;
		JSONObject jsonObject = null;
		try
		{
			jsonObject = new JSONObject();
			jsonObject.put("curvercode", ToastUtil.getVersionCode(getApplication()));
		}
	
		catch(JSONException e) 
		{
			Log.i("E_lifeMunalUpdateActivity", "OnRequestGenerate ==== " + e.getMessage());
			jsonObject = null;
		}
		
		if(null != jsonObject)
		{
			requestStr = PacketBuilder.buildPacket(jsonObject, 20480);
			Log.i("E_lifeMunalUpdateActivity", "=======OnRequestGenerate===" + requestStr + "=======");
		}
		
		return requestStr;
	}

	@Override
	public final void onTimeout(int requestID) {
		super.onTimeout(requestID);
	}

	@Override
	public final void onResponse(int requestID, String response) 
	{
		// Id -1 and blank replies are ignored without finishing, so the screen stays open until
		// the user backs out or cancels.
		if(-1 == requestID || response.length() == 0 || response.trim().length() == 0)
			return;
		
		try
		{
			JSONObject jsonObject = new JSONObject(response);
			if(requestID == 20481)
			{//version check response
				int verCode = jsonObject.getInt("newvercode");
				taskDone = true;			
				
				// An installed code equal to or above the server's means no update. For example,
				// installed 5 against server 5 gives update false, while server 6 gives true with
				// code 6 and its name.
				if(ToastUtil.getVersionCode(getApplication()) >= verCode)
				{
					ToastUtil.showToast("未发现新版本", getApplication());
					Intent intentToParent = new Intent();
					Bundle parentBundle = new Bundle();
					parentBundle.putBoolean("update", false);
					intentToParent.putExtras(parentBundle);	
					//答复父形式
					setResult(Activity.RESULT_OK, intentToParent);
				}else{//new version find!!!
					String newVersion = jsonObject.getString("newversion");
				    Intent intentToParent = new Intent();
				    Bundle parentBundle = new Bundle();
				    parentBundle.putBoolean("update", true);
				    parentBundle.putInt("newvercode", verCode);
				    parentBundle.putString("newversion", newVersion);
				    intentToParent.putExtras(parentBundle);
				    setResult(Activity.RESULT_OK, intentToParent);
				}
				
				// finish delivers the result to E_LifeSettingsActivity.onActivityResult under
				// request code 0.
				finish();
				taskDone = true;
			}
		}
		catch(JSONException e) 
		{
			Log.i("E_lifeMunalUpdateActivity", "OnResponseProcess === " + e.getMessage());
			// Malformed JSON finishes without setResult, so the caller receives RESULT_CANCELED.
			onRequestAborted();
		}
	}

	@Override
	public final void onRequestAborted() {
		finish();
	}

	@Override
	public final void onError(int error) {
		super.onError(error);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is why it sits here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.manual_update_layout);
    	
    	Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new UpdateCancelListener(this));
		
		TextView updateTipView = (TextView)findViewById(R.id.tv_updatetip);
		updateTipView.setText("检测更新中...");
		
		startTask();//start the version check
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	if(KeyEvent.KEYCODE_BACK == keyCode)
    	{
        	// RESULT_CANCELED makes the settings screen skip its update branch and pass the result
        	// to the default handler.
        	stopTask();
    		Intent intent = new Intent();
    		Bundle bundle = new Bundle();
    		bundle.putBoolean("update", false);
    		intent.putExtras(bundle);
    		setResult(Activity.RESULT_CANCELED, intent);    		
    		finish();
    		return true;
    	} else
    	{
    		return super.onKeyDown(keyCode, event);
    	}
    }
}
