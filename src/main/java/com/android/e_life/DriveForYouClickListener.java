/*
 * Handles the drive-for-you button. It clears the shared start point in MapSearchState, records
 * the clicked view and clears canStart on the activity, then drops the car image with an
 * animation. E_lifeActivity.onAnimationEnd recognizes that animation through the stored
 * moveDownAnimation reference and continues with the bounce and cloud sequence.
 */
package com.android.e_life;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.e_life.user.MapSearchState;

final class DriveForYouClickListener implements View.OnClickListener {
	final E_lifeActivity activity;
	
	DriveForYouClickListener(E_lifeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		MapSearchState.getInstance().setStartPoi(null);
		
		this.activity.clickedView = v;
		this.activity.canStart = false;
		ImageView iv = (ImageView)this.activity.findViewById(R.id.car_welcome_imageview);
		iv.setImageResource(R.drawable.driveforyou_car);
		this.activity.moveDownAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.car_welcome_move_down_anim);
		this.activity.moveDownAnimation.setAnimationListener(this.activity);					
		iv.startAnimation(this.activity.moveDownAnimation);
	}
}
