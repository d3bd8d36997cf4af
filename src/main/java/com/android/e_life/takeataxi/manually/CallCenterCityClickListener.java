/*
 * Handles a tap in the city grid of CallCenterListActivity. It stores the tapped city in the
 * activity's selectedCity and shows it in a toast. It then starts the move-out animation on the
 * grid, with the activity as listener, so the activity's onAnimationEnd finishes the switch.
 */
package com.android.e_life.takeataxi.manually;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.e_life.R;

final class CallCenterCityClickListener implements AdapterView.OnItemClickListener{

	final CallCenterListActivity activity;
	private final GridView gridView;
	
	CallCenterCityClickListener(CallCenterListActivity callCenterListActivity, GridView gridView)
	{
		activity = callCenterListActivity;
		this.gridView = gridView;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedCity = (String)parent.getItemAtPosition(position);
		Toast.makeText(activity, activity.selectedCity, Toast.LENGTH_SHORT).show();
		
		// The animation is kept on the activity because onAnimationEnd recognises it by identity.
		activity.moveOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.callcenter_childcity_moveout_anim);
		activity.moveOutAnimation.setAnimationListener(activity);
		
		gridView.startAnimation(activity.moveOutAnimation);
	}

}
