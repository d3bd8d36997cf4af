/*
 * Runs when the tail-cloud animation completes and decides where the drive-for-you click leads. It
 * re-enables canStart and hides the cloud. When LocationHolder has an address it opens
 * DriveForYouActivity directly; otherwise it shows a popup asking about GPS use, whose two buttons
 * hand off to the phone-booking and drive listeners.
 */
package com.android.e_life;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.e_life.driveforyou.DriveForYouActivity;
import com.android.e_life.user.LocationHolder;

final class LaunchAfterCloudRunnable implements Runnable {
	private final ImageView imageView;
	final E_lifeActivity activity;
	
	LaunchAfterCloudRunnable(E_lifeActivity activity, ImageView iv) {
		this.activity = activity;
		this.imageView = iv;
	}
	
	@Override
	public final void run() {
		this.activity.canStart = true;
		imageView.setVisibility(View.INVISIBLE);
		
		if (!LocationHolder.getInstance().hasAddr()) {				
			DisplayMetrics metrics = new DisplayMetrics();
			this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
	        final LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	       
	        View layout = inflater.inflate(R.layout.query_gps_usage_layout, null);
	        // The popup is the screen width less 40 pixels, for example 440 on a display 480
	        // pixels wide, and as tall as its content.
	        final PopupWindow pw = new PopupWindow(layout, (metrics.widthPixels - 40), LayoutParams.WRAP_CONTENT);	
	        pw.setFocusable(true);
	        pw.setAnimationStyle(R.style.query_callstation_popupwindow);
	        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        pw.update();
	        	        
	        // The "no" button leads to phone booking.
	        Button button = (Button)layout.findViewById(R.id.btn_query_gpsusage_no);
	        button.setOnClickListener(new PopupTelephoneClickListener(this.activity, pw));	
	        button = (Button)layout.findViewById(R.id.btn_query_gpsusage_yes);
	        button.setOnClickListener(new PopupDriveClickListener(this.activity, pw));
	        
	        // Centered on the main layout and shifted 20 pixels up.
	        pw.showAtLocation((View)this.activity.findViewById(R.id.main_LinearLayout), Gravity.CENTER, 0, -20);
		} else {
			Intent intent = new Intent(this.activity, DriveForYouActivity.class);				
			this.activity.startActivity(intent);						
		}
	}	
}
