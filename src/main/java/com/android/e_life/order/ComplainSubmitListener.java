/*
 * Closes the complaint screen and reports its outcome to the caller. A successful complaint
 * returns RESULT_OK with a success flag and the complaint text; otherwise it returns
 * RESULT_CANCELED with no data.
 */
package com.android.e_life.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class ComplainSubmitListener implements View.OnClickListener 
{
	final E_lifeOrderComplainActivity activity;
	
	ComplainSubmitListener(E_lifeOrderComplainActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) 
	{
		Intent intent = null;
		Bundle bundle = null;
		if(activity.complainSuccess)
		{
			intent = new Intent();
			bundle = new Bundle();
			bundle.putBoolean("complainsuccess", true);
			bundle.putString("complainment", activity.complainment);
			intent.putExtras(bundle);
			activity.setResult(Activity.RESULT_OK, intent);
		} else
		{
			activity.setResult(Activity.RESULT_CANCELED);
		}
		// setResult runs before finish, because a result set after finish is not delivered to the
		// caller.
		activity.finish();
	}
}
