/*
 * Opens the map screen for the tapped row's POI after storing that POI as the start POI in the
 * shared MapSearchState.
 */
package com.android.e_life.takeataxi.automaticly;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.e_life.map.E_lifeMapActivity;
import com.android.e_life.user.MapSearchState;
import com.baidu.mapapi.MKPoiInfo;

final class GoToMapClickListener implements View.OnClickListener {
	final AddressAdapter adapter;
	
	GoToMapClickListener(AddressAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {
		// This is the position that AddressAdapter.getView last wrote into this button's tag, so
		// it indexes the adapter's current list.
		int position = (Integer)v.getTag();
				
		MKPoiInfo itemInfo = (MKPoiInfo) adapter.items.get(position);
		MapSearchState mapState = MapSearchState.getInstance();
		mapState.setStartPoi(itemInfo);
		
		Intent intent = new Intent(adapter.activity, E_lifeMapActivity.class);
		Bundle data = new Bundle();
		data.putInt("UserInterestedData", 2);
		intent.putExtras(data);
		
		adapter.activity.startActivity(intent);
	}
}
