/*
 * Handles a tap on a name cell inside an expanded region of CityListActivity. It toasts the name,
 * then starts CallCenterListActivity with PosName set to that name and IsCity false, so the target
 * opens in province mode with its city grid. It reaches the activity through the owning adapter.
 */
package com.android.e_life.takeataxi.manually;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class CityChildClickListener implements AdapterView.OnItemClickListener {
	
	final CityExpandableAdapter owner;
	
	CityChildClickListener(CityExpandableAdapter owner)
	{
		this.owner = owner;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id){
		String provinceName = (String)parent.getItemAtPosition(position);
		Toast.makeText(this.owner.activity, provinceName, Toast.LENGTH_SHORT).show();
		
		Intent callCenterIntent = new Intent(this.owner.activity, CallCenterListActivity.class );
		Bundle bundle = new Bundle();
		bundle.putString("PosName", provinceName);
		bundle.putBoolean("IsCity", false);
		callCenterIntent.putExtras(bundle);
		
		this.owner.activity.startActivity(callCenterIntent);
	}
}
