package com.android.e_life.takeataxi.manually;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * Handles taps in the hot-city grid. It shows the city name in a toast and reads the activity's
 * actionId.
 */
final class CityItemClickListener implements AdapterView.OnItemClickListener {

	final CityListActivity activity;
	
	CityItemClickListener(CityListActivity cityListActivity)
	{
		activity = cityListActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		String cityStr = (String)parent.getItemAtPosition(pos);
		Toast.makeText(activity, cityStr, Toast.LENGTH_SHORT).show();
		
		int actionId = activity.actionId;
	}
}
