/*
 * Opens the complaint screen for one order, passing its outline as the parcelable extra
 * "orderoutline" and using request code 0, so the detail activity gets the outcome in
 * onActivityResult.
 */
package com.android.e_life.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class ComplainEntryListener implements View.OnClickListener 
{
	final E_lifeOrderDetailInfoActivity activity;
	private final OrderOutline outline;
	
	ComplainEntryListener(E_lifeOrderDetailInfoActivity activity, OrderOutline outline)
	{
		super();
		this.activity = activity;
		this.outline = outline;
	}

	@Override
	public final void onClick(View view) 
	{
		Intent intent = new Intent(activity, E_lifeOrderComplainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("orderoutline", outline);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 0);
	}
}
