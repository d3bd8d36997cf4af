/*
 * Handles messages from AdFetchTask on the thread that created it: a what of 0 carries the ad
 * index in arg1 and a Bitmap in obj, both applied to the AdView.
 */
package com.android.advertisement;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class AdViewHandler extends Handler {
	
    final AdView adView;
	
	AdViewHandler(AdView view) {
		
		super();
		adView = view;
	}
	
    @Override
    public final void handleMessage(Message msg) {
    	
        switch(msg.what) {
        case 0: {
				
        	adView.lastIndex = msg.arg1;
			Bitmap ad = (Bitmap) msg.obj;
				
			adView.setVisibility(View.VISIBLE);
			adView.setImageBitmap(ad);	
			adView.invalidate();

            break;
        }
        default:
        	super.handleMessage(msg);
            break;
        }
    }
}
