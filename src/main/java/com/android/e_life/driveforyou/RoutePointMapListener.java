/*
 * When a map button is clicked, takes the point at the button's tagged position, passes it to
 * MapSearchState as the start point, and opens E_lifeMapActivity for a result. The activity's
 * checkedId chooses the extra and the request code: the start check gives 3 and 1, the end check
 * gives 4 and 2, and anything else gives -1 and -1.
 */
package com.android.e_life.driveforyou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.e_life.R;
import com.android.e_life.map.E_lifeMapActivity;
import com.android.e_life.user.MapSearchState;
import com.baidu.mapapi.MKPoiInfo;

final class RoutePointMapListener implements android.view.View.OnClickListener {

	final RoutePointAdapter adapter;

	RoutePointMapListener(RoutePointAdapter poiinfoadapter) {
		adapter = poiinfoadapter;
	}

	public final void onClick(View view) {
		int position = ((Integer) view.getTag()).intValue();
		MKPoiInfo poi = (MKPoiInfo) adapter.pois.get(position);
		MapSearchState.getInstance().setStartPoi(poi);
		Intent intent = new Intent(adapter.activity,
				E_lifeMapActivity.class);
		Bundle bundle = new Bundle();

		int requestCode = -1;
		int interestedData;
		if (adapter.activity.checkedId == R.id.check_startpt_ok) {
			interestedData = 3;
			requestCode = 1;

		} else {
			interestedData = -1;
			requestCode = -1;
			if (adapter.activity.checkedId == R.id.check_endpt_ok) {
				interestedData = 4;
				requestCode = 2;
			}

		}

		bundle.putInt("UserInterestedData", interestedData);
		intent.putExtras(bundle);
		// With request code -1, Android delivers no result back to the activity.
		adapter.activity.startActivityForResult(intent, requestCode);
	}
}
