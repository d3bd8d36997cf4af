/*
 * Checks where the main screen's drive button leads. Without a known pickup, the animation plays
 * and then a popup offers two buttons: one opens the telephone-booking screen and the other the
 * drive screen. Once the drive screen has filled a pickup from a GPS position, the button opens
 * that screen directly with no popup.
 */
package com.android.e_life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.e_life.driveforyou.DriveForYouActivity;
import com.android.e_life.driveforyou.DriveForYouTelephoneActivity;

import org.junit.Test;

public class DriveStartTest extends AppTestSupport {

	/** Taps the drive button and, once the car and its cloud have played, the popup's button. */
	private static Intent popupChoice(E_lifeActivity main, int button) throws InterruptedException {
		click(main, R.id.btn_driveforyou_ex);
		// The tap itself starts nothing; the choice only comes from the popup.
		assertNull(started(main));
		PopupWindow[] popup = new PopupWindow[1];
		// The popup is found through the application shadow because it is neither an activity nor
		// a dialog, and it must actually be showing, not just created.
		waitFor("popup", () -> (popup[0] = shadowOf((Application) app()).getLatestPopupWindow()) != null
				&& popup[0].isShowing());
		popup[0].getContentView().findViewById(button).performClick();
		assertFalse(popup[0].isShowing());
		return started(main);
	}

	@Test
	public void carAnimationThenPopupOffersPhoneBookingOrTheDriveScreen() throws Exception {
		E_lifeActivity main = start(E_lifeActivity.class);
		Intent next = popupChoice(main, R.id.btn_query_gpsusage_no);
		assertEquals(DriveForYouTelephoneActivity.class.getName(), next.getComponent().getClassName());
		// The phone screen receives the tapped button's id under ActionId.
		assertEquals(R.id.btn_driveforyou_ex, next.getIntExtra("ActionId", -1));
		// The same main screen is reused, so the popup must appear again after the first choice
		// closed it.
		next = popupChoice(main, R.id.btn_query_gpsusage_yes);
		assertEquals(DriveForYouActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void knownAddressOpensTheDriveScreenDirectly() throws Exception {
		// The GPS position lets the drive screen fill its pickup field; the test waits for that
		// text before opening the main screen.
		setPosition(39.912, 116.41);
		DriveForYouActivity drive = start(DriveForYouActivity.class);
		waitFor("pickup", () -> ((TextView) drive.findViewById(R.id.editText_startpt)).length() > 0);
		E_lifeActivity main = start(E_lifeActivity.class);
		click(main, R.id.btn_driveforyou_ex);
		follow(main, DriveForYouActivity.class);
		assertNull(shadowOf((Application) app()).getLatestPopupWindow());
	}
}
