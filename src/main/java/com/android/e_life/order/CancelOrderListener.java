/*
 * Handles a click on the cancel-order button: it records that button's id as the detail activity's
 * pending action, shows a progress dialog, then starts the activity's task.
 */
package com.android.e_life.order;

import android.app.ProgressDialog;
import android.view.View;

import com.android.e_life.R;

final class CancelOrderListener implements View.OnClickListener 
{
	final E_lifeOrderDetailInfoActivity activity;
	
	CancelOrderListener(E_lifeOrderDetailInfoActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) 
	{
		activity.pendingAction = R.id.btn_cancelorder;
		activity.progressDialog = ProgressDialog.show(activity, "", "撤销订单中...");
		activity.startTask();
	}
}
