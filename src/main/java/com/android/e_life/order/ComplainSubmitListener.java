package com.android.e_life.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class ComplainSubmitListener implements View.OnClickListener 
{
	final E_lifeOrderComplainActivity activity;
	
	ComplainSubmitListener(E_lifeOrderComplainActivity e_lifeordercomplainactivity)
	{
		super();
		activity = e_lifeordercomplainactivity;
	}

	@Override
	public final void onClick(View view) 
	{
		Intent intent = null;
		Bundle bundle = null;
		if(activity.complainSuccess)
		{
			String s = activity.complainment;
			intent = new Intent();
			bundle = new Bundle();
			bundle.putBoolean("complainsuccess", true);
			bundle.putString("complainment", s);
			intent.putExtras(bundle);
			activity.setResult(-1, intent);
		} else
		{
			activity.setResult(0);
		}
		activity.finish();
	}
}
