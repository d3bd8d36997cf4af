/*
 * No button of the GPS popup: it dismisses the popup and opens the phone-booking screen for the
 * button recorded in clickedView, passing that button's id as the ActionId extra. Only the
 * drive-for-you button is mapped, to DriveForYouTelephoneActivity.
 */
package com.android.e_life;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.android.e_life.driveforyou.DriveForYouTelephoneActivity;

final class PopupTelephoneClickListener implements View.OnClickListener {
	private final PopupWindow window;
	final E_lifeActivity activity;
	
	PopupTelephoneClickListener(E_lifeActivity activity, PopupWindow window) {
		this.activity = activity;
		this.window = window;
	}
	
	@Override
	public final void onClick(View v) {
		this.window.dismiss();
		
		Intent intent = null;
		int actionId = -1;			
		switch (this.activity.clickedView.getId()) {
		case R.id.btn_driveforyou_ex:					
			actionId = R.id.btn_driveforyou_ex;
			intent = new Intent(this.activity, DriveForYouTelephoneActivity.class);
			break;
		}
		
		intent.putExtra("ActionId", actionId);
		this.activity.startActivity(intent);
	}
}
