/*
 * Shows the full details of one order and lets the user cancel it or open a complaint. onCreate
 * fills the outline fields, hides the details, disables both buttons, shows a progress dialog and
 * starts the detail query. buildRequest picks the packet from pendingAction. onResponse handles
 * the details, a cancel result and one more response type, and each of these sets taskDone. The
 * details response fills the views and enables the buttons by order status. A successful cancel or
 * a returned complaint updates the status area and scrolls to it through detailHandler.
 */
package com.android.e_life.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.e_life.BaseAsyncTaskActivity;
import com.android.e_life.R;
import com.android.e_life.ordermessage.DriveOrderMessages;
import com.android.e_life.ordermessage.OrderOperationMessages;
import com.android.e_life.util.ToastUtil;
import com.android.protocol.PacketBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class E_lifeOrderDetailInfoActivity extends BaseAsyncTaskActivity
{
	/**
	 * Copied from the outline extra and sent as "orderno" in both requests.
	 */
	private String orderNo = null;
	/**
	 * Nulled after every dismiss, so each completion path can check it and dismiss the dialog at
	 * most once.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Chooses what buildRequest builds: -1 for the detail query, the cancel button's view ID for a
	 * cancel. onCreate sets it to -1 before the first startTask.
	 */
	int pendingAction = -1;
	
    @Override
    public final String buildRequest()
    {
    	JSONObject json = null;
    	int packageType = -1;
        try 
        {
            json = new JSONObject();
            
            // Any other value adds no fields and leaves packageType at -1.
            switch (pendingAction)
            {
            case -1:
            	{
            		// order detail query
            		packageType = 24581;
            		
            		json.put("ordertype", 0);
            		json.put("orderno", orderNo);
            	}
            	break;
            case R.id.btn_cancelorder:
            	{
            		// cancel order
            		packageType = 28672;
            		
            		json.put("ordertype", 0);
                    json.put("orderno", orderNo);
            	}
            	break;
            default:
            	break;
            }
        } 
        catch(JSONException e) 
        {	
        	Log.i("E_lifeOrderDetailInfoActivity", "OnRequestGenerate == " + e.getMessage());
            // On a JSON failure buildRequest returns null instead of a packet.
            json = null;
        }
        
        String result = null;
        if (json != null)
        {
        	result = PacketBuilder.buildPacket(json, packageType);
        	Log.i("E_lifeOrderDetailInfoActivity", "OnRequestGenerate " + result);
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
            // order details
            case 24582:
            	{
            		taskDone = true;
            		
            		int nOrderType = root.getInt("ordertype");
            		String orderNumber = root.getString("orderno");
            		            		
            		String customerName = root.getString("customername");
            		String customerTelephone = root.getString("customertelephone");
            		String willTime = root.getString("willtime");
            		String driverName = root.getString("drivername");
            		String driverTelephone = root.getString("drivertelephone");
            		String willArriveTime = root.getString("willarrivetime");
            		// Both amounts are read as doubles and narrowed to float, and they show as
            		// text only when positive: 35.5 shows "35.5", while 0 or a negative amount
            		// leaves the field empty.
            		float fMoneyGuess = (float)root.getDouble("moneyguess");
            		float fMoneyReal = (float)root.getDouble("moneyreal");
            		int nOrderStatus = root.getInt("orderstatus");
            		boolean bCancel = root.getBoolean("cancel");
            		boolean bBroken = root.getBoolean("broken");
            		boolean bComplained = root.getBoolean("complained");
            		boolean bSolved = root.getBoolean("solved");
            		String complainment = root.getString("complainment");
            		String solvement = root.getString("solvement");
            		
            		TextView textView = (TextView)findViewById(R.id.tv_customer);
            		textView.setText(customerName);
            		textView = (TextView)findViewById(R.id.tv_customertelephone);
            		textView.setText(customerTelephone);
            		textView = (TextView)findViewById(R.id.tv_willtime);
            		textView.setText(willTime);
            		textView = (TextView)findViewById(R.id.tv_drivername);
            		textView.setText(driverName);
            		textView = (TextView)findViewById(R.id.tv_drivertelephone);
            		textView.setText(driverTelephone);
            		textView = (TextView)findViewById(R.id.tv_willarrivetime);
            		textView.setText(willArriveTime);
            		
            		textView = (TextView)findViewById(R.id.tv_moneyguess); 
            		if (fMoneyGuess > 0.0)
            		{
            			textView.setText("" + fMoneyGuess);
            		}
            		else
            		{
            			textView.setText("");
            		}
            		
            		textView = (TextView)findViewById(R.id.tv_moneyreal);
            		if (fMoneyReal > 0.0)
            		{
            			textView.setText("" + fMoneyReal);
            		}
            		else
            		{
            			textView.setText("");
            		}            		
            		
            		textView = (TextView)findViewById(R.id.tv_orderstatus);
            		// The status number is turned into text by DriveOrderMessages.
            		textView.setText(DriveOrderMessages.getMessage(nOrderStatus));
            		
            		ImageView imgView = (ImageView)findViewById(R.id.lv_cancelorder);
            		// Each flag shows or hides its mark. The complaint and solution texts are
            		// shown only with their flags; otherwise they are cleared and set to GONE, so
            		// they take no space.
            		if (bCancel)
            		{
            			imgView.setVisibility(View.VISIBLE);
            		}
            		else
            		{
            			imgView.setVisibility(View.INVISIBLE);
            		}
            		
            		imgView = (ImageView)findViewById(R.id.lv_brokenorder);
            		if (bBroken)
            		{
            			imgView.setVisibility(View.VISIBLE);
            		}
            		else
            		{
            			imgView.setVisibility(View.INVISIBLE);
            		}
            		
            		imgView = (ImageView)findViewById(R.id.lv_complainorder);
            		TextView complainText = (TextView)findViewById(R.id.tv_complainment);
            		if (bComplained)
            		{
            			imgView.setVisibility(View.VISIBLE);
            			complainText.setText(complainment);
            			complainText.setVisibility(View.VISIBLE);
            		}
            		else
            		{
            			imgView.setVisibility(View.INVISIBLE);
            			complainText.setText("");
            			complainText.setVisibility(View.GONE);
            		}
            		
            		imgView = (ImageView)findViewById(R.id.lv_solvecomplainment);
            		TextView textSolvement = (TextView)findViewById(R.id.tv_solvement);
            		if (bSolved)
            		{
            			imgView.setVisibility(View.VISIBLE);
            			textSolvement.setText(solvement);
            			textSolvement.setVisibility(View.VISIBLE);
            		}
            		else
            		{
            			imgView.setVisibility(View.INVISIBLE);
            			textSolvement.setText("");
            			textSolvement.setVisibility(View.GONE);
            		}
            		
            		Button cancelBtn = (Button)findViewById(R.id.btn_cancelorder);
            		Button complainBtn = (Button)findViewById(R.id.btn_compalinorder);
            		// Status 0 or below allows cancelling only. Above 0, cancel is off and a
            		// complaint is allowed only when the order is not cancelled, broken or already
            		// complained about. For example, status 2 with all three flags false enables
            		// complain, while the same status with cancel true disables both buttons.
            		if (nOrderStatus <= 0)
            		{
            			cancelBtn.setEnabled(true);
            			complainBtn.setEnabled(false);
            		}
            		else
            		{
            			cancelBtn.setEnabled(false);
            			
            			if (bCancel || bBroken || bComplained)
            			{
            				complainBtn.setEnabled(false);
            			}
            			else
            			{
            				complainBtn.setEnabled(true);
            			}
            		}
            		
            		// Reached only when every key parsed; a JSONException earlier skips closing
            		// the dialog and showing the details.
            		if (progressDialog != null)
            		{
            			progressDialog.dismiss();
            			progressDialog = null;
            		}
            		
            		ScrollView scrollView = (ScrollView)findViewById(R.id.sv_orderdetailinfo);
            		scrollView.setVisibility(View.VISIBLE);
            	}
            	break;
            // result of the order operation
            case 28674:
            	{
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
            		
            		String retMsgString = OrderOperationMessages.getMessage(nRetCode);
            		ToastUtil.show(retMsgString, this);
            		
            		// On a status error, the toast is shown and message 0 is sent to detailHandler
            		// after 200 ms. The view updates below are skipped.
            		if (bStatusError != false)
            		{
            			Message message = detailHandler.obtainMessage();                 
					    message.what = 0;
					    detailHandler.sendMessageDelayed(message, 200);
					    
					    break;
            		}
            		
            		// In this activity the only operation request is the cancel. A result without
            		// a status error therefore shows the new status and the cancelled mark,
            		// disables the cancel button and scrolls to the status area.
            		TextView textView = (TextView)findViewById(R.id.tv_orderstatus);
            		textView.setText(DriveOrderMessages.getMessage(orderStatus));
            		
            		ImageView imgView = (ImageView)findViewById(R.id.lv_cancelorder);
            		imgView.setVisibility(View.VISIBLE);
            		
            		Button cancelBtn = (Button)findViewById(R.id.btn_cancelorder);
            		cancelBtn.setEnabled(false);

            		scrollToStatus((ScrollView)this.findViewById(R.id.sv_orderdetailinfo), 
            				this.findViewById(R.id.ll_orderdetailstatus_layout));
            	}
            	break;
            case 24585:
            	{
            		// This response ends the task and closes the dialog; nothing on screen
            		// changes.
            		taskDone = true;
            		
            		if (progressDialog != null)
            		{
            			progressDialog.dismiss();
            			progressDialog = null;
            		}
            		
            		int nOrderType = root.getInt("ordertype");
            		int nRetCode = root.getInt("retcode");
            	}
            	break;
            default:
            	break;
            }
        }
        catch (JSONException e) {Log.i("E_lifeOrderDetailInfoActivity", "OnResponseProcess " + e.getMessage());}
    }
    
    @Override
    public final void onRequestAborted()
    {
    	// Any aborted request, detail or cancel, closes the dialog and shows the cannot-load
    	// panel.
    	if (progressDialog != null)
    	{
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
    	
		LinearLayout layout = (LinearLayout)findViewById(R.id.ll_cannotloading);
		layout.setVisibility(View.VISIBLE);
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
        setContentView(R.layout.driveforyou_orderdetailinfo_layout);
        
        Bundle bundle = this.getIntent().getExtras();
        OrderOutline outline = bundle.getParcelable("orderoutline");
        
        TextView textView = (TextView)findViewById(R.id.tv_ordertime_detail);
        textView.setText(outline.orderTime);
        textView = (TextView)findViewById(R.id.tv_startarea_detail);
        textView.setText(outline.startArea);
        textView = (TextView)findViewById(R.id.tv_startpt_detail);
        textView.setText(outline.startPoint);
        textView = (TextView)findViewById(R.id.tv_endarea_detail);
        textView.setText(outline.endArea);
        textView = (TextView)findViewById(R.id.tv_endpt_detail);
        textView.setText(outline.endPoint);
        
        orderNo = outline.orderNo;
        
        ScrollView scrollView = (ScrollView)findViewById(R.id.sv_orderdetailinfo);
        // Hidden until the details response fills it.
        scrollView.setVisibility(View.INVISIBLE);
        
        Button cancelBtn = (Button)findViewById(R.id.btn_cancelorder);
        // Both buttons start disabled; only the details response enables them, according to order
        // status.
        cancelBtn.setEnabled(false);
        cancelBtn.setOnClickListener(new CancelOrderListener(this));
        
        LinearLayout cannotLayout = (LinearLayout)findViewById(R.id.ll_cannotloading);
        cannotLayout.setVisibility(View.INVISIBLE);
        
        Button complainBtn = (Button)findViewById(R.id.btn_compalinorder);
        complainBtn.setEnabled(false);
        // The listener receives the same outline that was read from the extras.
        complainBtn.setOnClickListener(new ComplainEntryListener(this, outline));
        
        progressDialog = ProgressDialog.show(this, "", "订单信息加载中...");
        
        // pendingAction -1 selects the detail query for this first startTask.
        pendingAction = -1;
        startTask();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// A RESULT_OK result with request code 0 is read as a complaint outcome through the
    	// "complainsuccess" and "complainment" extras; other results go to the superclass.
    	if (resultCode == RESULT_OK && requestCode == 0)
        {
    		Bundle bundle = data.getExtras();
    		boolean complainSuccess = bundle.getBoolean("complainsuccess");
    		String complainment = bundle.getString("complainment");
    		
    		ImageView imgView = (ImageView)findViewById(R.id.lv_complainorder);
    		TextView textView = (TextView)findViewById(R.id.tv_complainment);
    		Button complainBtn = (Button)findViewById(R.id.btn_compalinorder);
    		
    		// On success the complaint mark and text appear, the complain button turns off and the
    		// view scrolls to the status area. Otherwise the complaint area is cleared and the
    		// button re-enabled.
    		if (complainSuccess)
    		{
    			imgView.setVisibility(View.VISIBLE);
    			textView.setText(complainment);
    			textView.setVisibility(View.VISIBLE);

    			complainBtn.setEnabled(false);
    			
    			scrollToStatus((ScrollView)this.findViewById(R.id.sv_orderdetailinfo), 
        				this.findViewById(R.id.ll_orderdetailstatus_layout));
    		}
    		else
    		{
    			imgView.setVisibility(View.INVISIBLE);
    			textView.setText("");
    			textView.setVisibility(View.GONE);
    			
    			complainBtn.setEnabled(true);
    		}
        }
    	else
    	{
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }
    
    /**
     * The scroll is posted to detailHandler, so it runs after the current message instead of inline.
     */
    private void scrollToStatus(ScrollView outerScroll, final View targetView)
    {
        detailHandler.post(new ScrollToBottomTask(this, outerScroll, targetView));
    }
    
    /**
     * Created with the instance, before onCreate runs, so it is ready for scrollToStatus and for
     * the delayed message sent on a status error.
     */
    private Handler detailHandler = new DetailInfoHandler(this);
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean nResult = false;
        
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back stops the request and closes any dialog before finishing, and consumes the key.
            stopTask();
            
            if (progressDialog != null)
            {
            	progressDialog.dismiss();
            	progressDialog = null;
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
