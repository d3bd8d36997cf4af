/*
 * Yes button of the GPS popup: it dismisses the popup and opens the screen matching the button
 * recorded in clickedView by DriveForYouClickListener; only the drive-for-you button id is mapped,
 * to DriveForYouActivity.
 */
package com.android.e_life;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.android.e_life.driveforyou.DriveForYouActivity;

final class PopupDriveClickListener implements View.OnClickListener {
	private final PopupWindow window;
	final E_lifeActivity activity;
	
	PopupDriveClickListener(E_lifeActivity activity, PopupWindow window) {
		this.activity = activity;
		this.window = window;
	}
	
	@Override
	public final void onClick(View v) {
		this.window.dismiss();
		
		Class<?> clazz = null;
		switch (this.activity.clickedView.getId()) {
		case R.id.btn_driveforyou_ex:					
			clazz = DriveForYouActivity.class;
			break;
		}
		
		Intent intent = new Intent(this.activity, clazz);
		this.activity.startActivity(intent);
	}
}
