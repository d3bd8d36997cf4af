/*
 * Sends a complaint about one order and reports whether the server accepted it. onCreate reads the
 * OrderOutline extra "orderoutline", shows its time and route, keeps its order number, prefills
 * the email field with the saved login name and wires the two buttons to their listeners.
 * buildRequest packs the order number and the trimmed complaint text. onResponse handles the
 * operation result, and the back key turns that outcome into the activity result.
 */
package com.android.e_life.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.e_life.BaseAsyncTaskActivity;
import com.android.e_life.R;
import com.android.e_life.ordermessage.OrderOperationMessages;
import com.android.e_life.user.Preferences;
import com.android.e_life.util.ToastUtil;
import com.android.protocol.PacketBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class E_lifeOrderComplainActivity extends BaseAsyncTaskActivity
{
	/**
	 * Copied from the outline in onCreate; buildRequest sends it as "orderno".
	 */
	private String orderNo = null;
	/**
	 * Complaint text as it stood when the server accepted it; it is returned to the caller on
	 * back.
	 */
	String complainment = null;
	/**
	 * Nulled after every dismiss, so each path that ends the request can check it and dismiss the
	 * dialog at most once.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Set only by an accepted response; it decides between RESULT_OK and RESULT_CANCELED on back.
	 */
	boolean complainSuccess = false;
	   
    @Override
    public final String buildRequest()
    {
    	JSONObject json = null;
        try 
        {
            json = new JSONObject();
            json.put("ordertype", 0);
            json.put("orderno", orderNo);
            // The text is read from the edit box when the request is built and sent trimmed, so
            // leading and trailing spaces never reach the server.
            EditText text = (EditText)findViewById(R.id.et_complain);
            json.put("complainment", text.getText().toString().trim());
        } 
        catch(JSONException e) 
        {	
        	Log.i("E_lifeOrderComplainActivity", "OnRequestGenerate == " + e.getMessage());
            // On a JSON failure buildRequest returns null instead of a packet.
            json = null;
        }
        
        String result = null;
        if (json != null)
        {
        	// complain request
        	result = PacketBuilder.buildPacket(json, 28673);
        	Log.i("E_lifeOrderComplainActivity", "OnRequestGenerate " + result);
        }
 
        return result;
    }
    
    @Override
    public final void onTimeout(int requestID)
    {
        super.onTimeout(requestID);
    }
    
    @Override
    public final void onResponse(int requestID, String response)
    {
        // Responses with request ID -1 or a blank body are ignored.
        if (-1 == requestID || response.length() == 0 || response.trim().length() == 0)
            return;

        try
        {
            JSONObject root = new JSONObject(response);
            
            switch (requestID)
            {
            // result of the order operation
            case 28674:
            	{
            		// The dialog closes before the fields are parsed, so it is dismissed even if
            		// parsing then throws.
            		taskDone = true;
            		
            		if (progressDialog != null)
            		{
            			progressDialog.dismiss();
            			progressDialog = null;
            		}
            		
            		int nOrderType = root.getInt("ordertype");
            		int nRetCode = root.getInt("retcode");
            		boolean bStatusError = root.getBoolean("statuserror");
            		int orderStatus = root.getInt("orderstatus");
            		
            		// The return code is turned into toast text by OrderOperationMessages whatever
            		// the status flag says.
            		String retMsgString = OrderOperationMessages.getMessage(nRetCode);
            		ToastUtil.show(retMsgString, this);
            		
            		// Only a response without a status error counts as accepted, and only then are
            		// the text and the success flag recorded.
            		if (bStatusError == false)
            		{
            			EditText text = (EditText)findViewById(R.id.et_complain);         			
            			complainment = text.getText().toString().trim();
            			
            			complainSuccess = true;
            		}
            	}
            	break;
            default:
            	break;
            }
        }
        catch (JSONException e) {Log.i("E_lifeOrderComplainActivity", "OnResponseProcess " + e.getMessage());}
    }
    
    @Override
    public final void onRequestAborted()
    {
    	// An aborted request only closes the dialog; complainSuccess keeps its value.
    	if (progressDialog != null)
    	{
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
    }
    
    @Override
    public final void onError(int nError)
    {
        super.onError(nError);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.driveforyou_ordercompain_layout);
        
        Bundle bundle = this.getIntent().getExtras();
        // This screen requires the "orderoutline" parcelable in its intent extras.
        OrderOutline outline = bundle.getParcelable("orderoutline");
        
        orderNo = outline.orderNo;
        
        TextView textView = (TextView)findViewById(R.id.tv_ordertime_complain);
        textView.setText(outline.orderTime);
        
        textView = (TextView)findViewById(R.id.tv_startarea_complain);
        textView.setText(outline.startArea);
        textView = (TextView)findViewById(R.id.tv_startpt_complain);
        textView.setText(outline.startPoint);
        textView = (TextView)findViewById(R.id.tv_endarea_complain);
        textView.setText(outline.endArea);
        textView = (TextView)findViewById(R.id.tv_endpt_complain);
        textView.setText(outline.endPoint);
        
        Preferences prefs = Preferences.getInstance();
        EditText editText = (EditText)findViewById(R.id.et_youremail_complain);
        editText.setText(prefs.getLoginName());
    
        Button button = (Button)findViewById(R.id.btn_back);
        button.setOnClickListener(new ComplainSubmitListener(this));
        
        button = (Button)findViewById(R.id.btn_compalin);
        button.setOnClickListener(new ComplainValidateListener(this));
    }
    
    /**
     * Back returns RESULT_OK with "complainsuccess" and the accepted complaint (the complainment
     * field, not the edit box, which may have changed since) after an accepted complaint, and
     * RESULT_CANCELED otherwise.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean nResult = false;
        
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The running request is stopped and any dialog closed before the result is set and
            // the screen finishes.
            stopTask();
            
            if (progressDialog != null)
            {
            	progressDialog.dismiss();
            	progressDialog = null;
            }
            
            if (complainSuccess)
            {
            	Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("complainsuccess", true);
                bundle.putString("complainment", complainment);
                intent.putExtras(bundle);
                
                this.setResult(RESULT_OK, intent); 
            }
            else
            {
            	this.setResult(RESULT_CANCELED);
            }
            
            finish();
            
            nResult = true;
        }
        else
        {
            nResult = super.onKeyDown(keyCode, event);
        }
        
        return nResult;
    }
}
