/*
 * Applies a pick from the distance dialog and restarts the nearby search from an emptied list. The
 * value of which is the chosen label's index, and the labels are in the same order as the
 * activity's distances array.
 */
package com.android.e_life.takeataxi.automaticly;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.android.e_life.R;

final class DistanceChoiceListener implements DialogInterface.OnClickListener {
	final TakeATaxiAddressListActivity activity;
	
	DistanceChoiceListener(TakeATaxiAddressListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog(1);
			
		activity.distanceIndex = which;
		activity.addressList.setVisibility(View.INVISIBLE);
		
		// The footer may have been removed when the last results fit on one page, so it is added
		// back to show loading for the new search.
		if(activity.addressList.getFooterViewsCount() <= 0){
			activity.addressList.addFooterView(activity.loadingFooter);
		}
		
		//数据清空
		activity.nearbyPois.clear();
		activity.allPois.clear();
		// The new adapter wraps the same nearbyPois object that was just cleared.
		activity.adapter = new AddressAdapter(activity, activity, activity.nearbyPois);
		activity.addressList.setAdapter(activity.adapter);
		
		LinearLayout statusLayout = (LinearLayout) activity.findViewById(R.id.linearLayout_status);
		statusLayout.setVisibility(View.VISIBLE);
		
		activity.scheduleSearch();
	}
}
