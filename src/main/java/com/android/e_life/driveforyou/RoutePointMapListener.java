package com.android.e_life.driveforyou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.e_life.R;
import com.android.e_life.map.E_lifeMapActivity;
import com.android.e_life.user.MapSearchState;
import com.baidu.mapapi.MKPoiInfo;

/**
 * Opens E_lifeMapActivity for the POI at the position stored in the clicked button's tag, and sets
 * it as the start POI.
 */
final class RoutePointMapListener implements android.view.View.OnClickListener {

	final RoutePointAdapter adapter;

	RoutePointMapListener(RoutePointAdapter poiinfoadapter) {
		adapter = poiinfoadapter;
	}

	public final void onClick(View paramView) {
		int i = ((Integer) paramView.getTag()).intValue();
		MKPoiInfo localMKPoiInfo = (MKPoiInfo) adapter.pois.get(i);
		MapSearchState.getInstance().setStartPoi(localMKPoiInfo);
		Intent localIntent = new Intent(adapter.activity,
				E_lifeMapActivity.class);
		Bundle localBundle = new Bundle();

		// The start point check gives data 3 and request code 1, and the end point check gives 4
		// and 2. Otherwise both are -1, and a negative request code returns no result.
		int k = -1;
		int j;
		if (adapter.activity.checkedId == R.id.check_startpt_ok) {
			j = 3;
			k = 1;

		} else {
			j = -1;
			k = -1;
			if (adapter.activity.checkedId == R.id.check_endpt_ok) {
				j = 4;
				k = 2;
			}

		}

		localBundle.putInt("UserInterestedData", j);
		localIntent.putExtras(localBundle);
		adapter.activity.startActivityForResult(localIntent, k);
	}
}
