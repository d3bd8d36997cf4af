package com.android.e_life.takeataxi.manually;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * Handles taps in the hot-city grid. It shows the city name in a toast, reads the activity's
 * actionId and opens CallCenterListActivity on that city with its call centers.
 */
final class CityItemClickListener implements AdapterView.OnItemClickListener {

	final CityListActivity activity;
	
	CityItemClickListener(CityListActivity cityListActivity)
	{
		activity = cityListActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String cityStr = (String)parent.getItemAtPosition(position);
		Toast.makeText(activity, cityStr, Toast.LENGTH_SHORT).show();
		
		int actionId = activity.actionId;
		
		Intent callCenterIntent = new Intent(activity, CallCenterListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("PosName", cityStr);
		// With "IsCity" true the target opens on this city and lists its call centers.
		bundle.putBoolean("IsCity", true);
		callCenterIntent.putExtras(bundle);
		
		activity.startActivity(callCenterIntent);
	}
}
