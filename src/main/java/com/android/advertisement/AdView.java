/*
 * Image view that shows ads fetched by an AdFetchTask, which sends lastIndex with each request;
 * AdViewHandler updates lastIndex and the image when an ad arrives.
 */
package com.android.advertisement;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.android.protocol.PacketBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class AdView extends ImageView {
	
	private AdFetchTask fetchTask = null; 
	int refreshInterval = 2000;
	/**
	 * Stays -1 until the first ad arrives.
	 */
	int lastIndex =  -1;
    Handler handler = new AdViewHandler(this);
	
	public AdView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
		this.setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
	public final void startFetching() {
		
		fetchTask = new AdFetchTask(this, this.getContext());
		fetchTask.execute((Void[]) null);
	}
	
	public final void stopFetching() {
		
		if(null != fetchTask) {
			fetchTask.cancel(true);
			fetchTask = null;
		}
	}
	
	/**
	 * With lastIndex -1 this yields "[length=24][type=0]{"lastindex":-1}"; it returns null if the
	 * JSON put fails.
	 */
	public final String buildRequest() {
		
		JSONObject jRequest = new JSONObject();
		
		String strRequest = null;
		try {
			jRequest.put("lastindex", lastIndex);	
			
		} catch (JSONException e) {

			Log.i("AdView", "OnRequestGenerate "+ e.getMessage());
			jRequest = null;
		}
		if (jRequest != null) {

			strRequest = PacketBuilder.buildPacket(jRequest, 0);
			Log.i("AdView", "=======OnRequestGenerate===" + strRequest + "=======");
		} 
		return strRequest;	
	}
}
