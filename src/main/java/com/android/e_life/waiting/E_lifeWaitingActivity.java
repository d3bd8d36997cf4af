/*
 * Shows a waiting screen with a progress bar while one background request runs, then replaces the
 * bar with a result or error view. onCreate reads the request type from the launching intent and
 * only then calls startTask, because buildRequest reads requestType to choose which packet to
 * send. The MapSearchState singleton is shared state: buildRequest reads the trip data from it,
 * and onResponse reads the same data again to fill the order view. The overrides buildRequest,
 * onResponse, onTimeout, onError and onRequestAborted are the hooks this class gives the inherited
 * task machinery.
 */
package com.android.e_life.waiting;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.advertisement.AdView;
import com.android.e_life.BaseAsyncTaskActivity;
import com.android.e_life.R;
import com.android.e_life.user.LocationHolder;
import com.android.e_life.user.MapSearchState;
import com.android.e_life.user.SessionState;
import com.android.e_life.util.ToastUtil;
import com.android.protocol.PacketBuilder;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKPoiInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 等待结果Activity
 */
public class E_lifeWaitingActivity extends BaseAsyncTaskActivity
{
	/**
	 * Package-private so SaveContactListener can log under the same tag.
	 */
	static final String TAG          = "E_lifeWaitingActivity";
	
	/**
	 * Stays -1 when the intent carries no "UserInterestedData" extra; any value other than 2 or 5
	 * makes buildRequest return null.
	 */
	private int requestType          = -1;
	
	/**
	 * Hidden in onCreate, yet fetching still starts in onResume and stops in onPause and on back.
	 */
	private AdView adView;
	
		
	/**
	 * 显示错误页面
	 * @param msg 通知内容
	 */
	private void showError (String msg) {
		((ProgressBar)findViewById(R.id.pb_waiting)).setVisibility (View.INVISIBLE);
		// The error layout is added inside the waiting container, filling it, so it covers the
		// now-invisible progress bar.
		RelativeLayout rl = (RelativeLayout)findViewById (R.id.relativeLayout_waiting);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
																		 LayoutParams.FILL_PARENT);
		LayoutInflater li = (LayoutInflater)getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root gives no layout params, so lp supplies them here; the error
		// views only exist after this addView, so the lookups below must follow it.
		rl.addView (li.inflate (R.layout.driveforyou_error_layout, null), lp);
		
		TextView callErrorTextView = (TextView)findViewById (R.id.tv_driveforyou_ordererror);
		callErrorTextView.setText (msg);
		((Button)findViewById (R.id.btn_driveforyou_call)).setOnClickListener (
							new CallButtonListener (this));
		((CheckBox)findViewById (R.id.cb_saveascontact)).setOnCheckedChangeListener (
							new SaveContactListener (this));
	}
	
	
	@Override
	public final String buildRequest () {
		// Stays null when requestType matches no case or the JSON fails to build.
		String requestMsg = null;
		int requestCode = -1;
		JSONObject dataObject = null;
		
		switch ( requestType ) {
		
		// 打车位置请求
		case 2:
			dataObject = new JSONObject ();
			MapSearchState mss = MapSearchState.getInstance();
			MKPoiInfo pi = mss.getStartPoi ();
			try {
				dataObject.put ("name", pi.name);
				dataObject.put ("address", pi.address);
				// A city that is empty or only whitespace falls back to the last known city, e.g.
				// " " trims to length 0 and uses LocationHolder.
				if ( pi.city.length () == 0 || pi.city.trim ().length () == 0 ) {
					dataObject.put ("city", LocationHolder.getInstance ().getCity ());
				}
				else {
					dataObject.put ("city", pi.city);
				}
				// Coordinates go out as integers in millionths of a degree, e.g. 39.9 becomes
				// 39900000.
				dataObject.put ("latitude", pi.pt.getLatitudeE6 ());
				dataObject.put ("longitude", pi.pt.getLongitudeE6 ());
			} catch ( JSONException e ) {
				Log.i (TAG, "OnRequestGenerate  "
					   + "TAKEATAXI_POS_ITEM " + e.getMessage ());
				// Nulling the object skips packet building below, even though requestCode is still
				// set.
				dataObject = null;
			}
			requestCode = 8192;
			break;
			
		// 代驾订单请求
		case 5:
			dataObject = new JSONObject ();
			MapSearchState ms = MapSearchState.getInstance ();
			// The start is the pickup POI paired with the start address, and the end is the
			// selected POI with the selected address; province and district come from the address,
			// city and point name from the POI.
			MKPoiInfo startPoi = ms.getPickupPoi ();
			MKAddrInfo startAddr = ms.getStartAddr ();
			MKPoiInfo endPoi = ms.getSelectedPoi ();
			MKAddrInfo endAddr = ms.getSelectedAddr ();
			// 乘车人
			String strCustomer = ms.getCustomerName ();
			// 乘车人电话
			String strTelephone = ms.getCustomerTelephone ();
			// userid is read from the session at send time, not stored in MapSearchState.
			int userId = SessionState.getInstance ().getUserId ();
			String strDate = ms.getWillTime ();
			try {
				dataObject.put ("userid", userId);
				dataObject.put ("customername", strCustomer);
				dataObject.put ("customertelephone", strTelephone);
				dataObject.put ("startprovince", startAddr.addressComponents.province);
				dataObject.put ("startcity", startPoi.city);
				dataObject.put ("startarea", startAddr.addressComponents.district);
				dataObject.put ("startpt", startPoi.name);
				dataObject.put ("endprovince", endAddr.addressComponents.province);
				dataObject.put ("endcity", endPoi.city);
				dataObject.put ("endarea", endAddr.addressComponents.district);
				dataObject.put ("endpt", endPoi.name);
				dataObject.put ("willtime", strDate);
			} catch ( JSONException e ) {
				Log.i (TAG, "OnRequestGenerate  DRIVEFORYOU_POS_ITEM "
					   + e.getMessage ());
				dataObject = null;
			}
			requestCode = 12288;
			break;
			
		default:
			break;
		}
		// Only a fully built object is wrapped, tagged with the code chosen by the case.
		if ( dataObject != null ) {
			requestMsg = PacketBuilder.buildPacket (dataObject, requestCode);
			Log.i (TAG, "=======OnRequestGenerate===" + requestMsg + "=======");
		}
		return requestMsg;
	}
	
	
	@Override
	public final void onTimeout (int type) {
		super.onTimeout (type);
	}
	
	
	@Override
	public final void onResponse (int type, String response) {
		// A type of -1 and a blank response are both ignored before any parsing.
		if ( -1 == type ) {	return;	}
		if ( response.length () == 0 || response.trim ().length () == 0 )
		{
			return;
		}
		
		JSONObject jObject;
		try {
			// A parse error or a missing key in any case jumps to the catch, which only logs, so
			// taskDone is not set for that response.
			jObject = new JSONObject (response);
			switch ( type ) {
			// 司机信息
			case 8193:
				String strDriverName = jObject.getString ("driver_name");
				String strTaxiNo = jObject.getString ("taxi_no");
				Log.i (TAG, "==============strDriverName : " + strDriverName);
				Log.i (TAG, "==============strTaxiNo : " + strTaxiNo);
				ToastUtil.show ("司机：" + strDriverName + "，车牌：" + strTaxiNo, this);
				taskDone = true;							
				break;
				
			// 打车失败
			case 8194:
				int errCode = jObject.getInt ("takeataxiprocessfailed_code");
				String errMsg = null;
				// Codes 0 to 2 each map to a message; any other code leaves errMsg null when it is
				// shown.
				switch ( errCode ) {
				case 0: errMsg = "调度中心连接失败";	break;
				case 1: errMsg = "调度中心调度失败";	break;
				case 2: errMsg = "无调度中心提供调度服务";	break;
				}
				ToastUtil.show (errMsg, this);
				taskDone = true;
				break;
				
			// 代驾订单提交状态
			case 12289:
				int retCode = jObject.getInt ("retcode");
				// The task counts as finished whatever retcode the server returned.
				taskDone = true;
				boolean commitSuccessful = false;
				
				// A retcode other than 0 or 1 leaves statusMessage null.
				String statusMessage = null;
				switch ( retCode ) {
				case 0: 	
					statusMessage = "代驾订单已提交，请等待客服处理";
					commitSuccessful = true;
					break;
					
				case 1:
					statusMessage = "代驾服务暂时不可用，请直接电话联系或稍后再试";
					break;
				}
				ToastUtil.show (statusMessage, this);
				// On success the order view is inflated in place of the progress bar and filled
				// from the same MapSearchState values buildRequest sent, then break skips
				// showError.
				if ( commitSuccessful == true ) {
					// 显示订单信息页面
					((ProgressBar)findViewById(R.id.pb_waiting)).setVisibility (View.INVISIBLE);
					RelativeLayout rl = (RelativeLayout)findViewById (R.id.relativeLayout_waiting);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
																					 LayoutParams.FILL_PARENT);
					LayoutInflater li = (LayoutInflater)getSystemService (Context.LAYOUT_INFLATER_SERVICE);
					rl.addView (li.inflate (R.layout.driveforyou_waiting_layout, null), lp);
					
					MapSearchState ms = MapSearchState.getInstance ();
					TextView startCityView = (TextView)findViewById (R.id.tv_startpt_city);
					TextView endCityView = (TextView)findViewById (R.id.tv_endpt_city);
					MKAddrInfo startAddr = ms.getStartAddr ();
					// The three parts are joined with no separator, e.g. "A" + "B" + "C" shows
					// "ABC".
					startCityView.setText (startAddr.addressComponents.province + startAddr.addressComponents.city
										   + startAddr.addressComponents.district);
					MKAddrInfo endAddr = ms.getSelectedAddr ();
					endCityView.setText (endAddr.addressComponents.province + endAddr.addressComponents.city
										 + endAddr.addressComponents.district);
					MKPoiInfo startPoi = ms.getPickupPoi ();
					MKPoiInfo endPoi = ms.getSelectedPoi ();
					((TextView)findViewById (R.id.tv_startpt)).setText (startPoi.name);
					((TextView)findViewById (R.id.tv_endpt)).setText (endPoi.name);
					((TextView)findViewById (R.id.tv_customer)).setText (ms.getCustomerName ());
					((TextView)findViewById (R.id.tv_telephone)).setText (ms.getCustomerTelephone ());
					((TextView)findViewById (R.id.tv_willtime)).setText (ms.getWillTime ());
					((TextView)findViewById (R.id.tv_driveforyou_orderstatus)).setText (statusMessage);
					((Button)findViewById (R.id.btn_orderspace)).setOnClickListener (
										new OpenOrderListener (this));
					break;
				}
				// Reached for retcode 1 and for any unknown code, so the error page also shows a
				// call button and the save-contact box.
				showError (statusMessage);
				break;
			}
			
		}
		catch ( JSONException e ) {
			Log.e (TAG, e.getMessage());
		}
	}
	
	
	@Override
	public final void onRequestAborted () {
		// An aborted request gets the same error page as a failed order, with a fixed message.
		showError ("网络代驾服务不可用，请直接电话联系或稍后再试");
	}
	
	
	@Override
	public final void onError (int type) {
		super.onError (type);
	}
	
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		// Keeps the screen on while the user waits for the reply.
		getWindow ().setFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
							   WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView (R.layout.waiting_layout);
		
		adView = (AdView) findViewById (R.id.ad_view);
		adView.setVisibility (View.GONE);
		
		// Extras are optional; without the key requestType keeps -1.
		Bundle bundle = getIntent ().getExtras ();
		if ( bundle != null ) {
			if ( bundle.containsKey ("UserInterestedData") ) {
				requestType = bundle.getInt ("UserInterestedData");
			}
		}
		
		// Started last, after requestType is set, because building the request reads it.
		startTask ();
	}
	
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		// Back stops the task and ad fetching before finishing, and returning true consumes the
		// key.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			stopTask ();
			adView.stopFetching();
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		adView.stopFetching();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		adView.startFetching();
	}
}
