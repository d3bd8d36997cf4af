/*
 * Confirms a tapped address by storing the POI as the start POI in MapSearchState. It then starts
 * the waiting screen with the same "UserInterestedData" extra, 2, that the map button sends.
 */
package com.android.e_life.takeataxi.automaticly;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.e_life.user.MapSearchState;
import com.android.e_life.waiting.E_lifeWaitingActivity;
import com.baidu.mapapi.MKPoiInfo;

final class PoiConfirmListener implements DialogInterface.OnClickListener {
	final TakeATaxiAddressListActivity activity;
	
	/**
	 * Fixed when onItemClick builds the dialog, so later changes to the list don't change which
	 * POI is confirmed.
	 */
	private final MKPoiInfo poi;
	
	PoiConfirmListener(TakeATaxiAddressListActivity activity, MKPoiInfo poi) {
		this.activity = activity;
        this.poi = poi;		
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MapSearchState mapState = MapSearchState.getInstance();
		mapState.setStartPoi(poi);
		
		//发起等候
		Intent intent = new Intent(activity, E_lifeWaitingActivity.class);
		Bundle data = new Bundle();
		data.putInt("UserInterestedData", 2);
		intent.putExtras(data);
		activity.startActivity(intent);
	}
}
