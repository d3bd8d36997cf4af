/*
 * Exercises the drive-for-you screen against the server StandIns.app runs. located() places the
 * phone in 北京 and waits until the nearest place fills the pickup field. search() runs a keyword
 * search through the list page of the ViewFlipper, and tap() chooses a row. A test that opens
 * another screen for a result works in a set order: pause the controller kept in screen, run the
 * other screen, pass its result back with receiveResult, then resume. MapSearchState is the shared
 * singleton from which the tests read the chosen pickup.
 */
package com.android.e_life.driveforyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.e_life.AppTestSupport;
import com.android.e_life.R;
import com.android.e_life.login.E_lifeLoginActivity;
import com.android.e_life.map.E_lifeMapActivity;
import com.android.e_life.user.MapSearchState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandIns;

public class DriveForYouTest extends AppTestSupport {

	/**
	 * Lets a test pause and resume the same drive screen around a screen opened for a result; only
	 * located() sets it.
	 */
	private ActivityController<DriveForYouActivity> screen;

	/** The drive screen in 北京's centre once the nearest place has become the pickup point. */
	private DriveForYouActivity located() throws InterruptedException {
		setPosition(39.912, 116.41);
		screen = Robolectric.buildActivity(DriveForYouActivity.class).setup();
		DriveForYouActivity drive = screen.get();
		// Locating and the nearby search end asynchronously, so the pickup text is polled.
		waitFor("pickup", () -> "云杉大厦".equals(text(drive, R.id.editText_startpt)));
		return drive;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types the keyword into the field, ticks its box and waits for the list of places found. */
	static ListView search(DriveForYouActivity drive, int field, int box, String keyword)
			throws InterruptedException {
		((EditText) drive.findViewById(field)).setText(keyword);
		// Ticking the box is what moves the flipper to its list page.
		click(drive, box);
		// Robolectric's ViewFlipper shows the list page without its slide-in, whose end starts the
		// search: play it as the phone would.
		ViewFlipper flipper = drive.findViewById(R.id.driveforyou_vf);
		flipper.getCurrentView().startAnimation(flipper.getInAnimation());
		ListView list = drive.findViewById(R.id.listView_routeptlist);
		// The list counts as ready only when it is visible and its adapter holds at least one
		// place.
		waitFor("places", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
		return list;
	}

	static void tap(ListView list, int position) {
		// The row view comes from the adapter, so a listener that reads the clicked view gets a
		// real row; position and id are the same value.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void locatesAndTakesTheNearestPlaceAsPickup() throws Exception {
		DriveForYouActivity drive = located();
		assertEquals("北京市东城区云杉路8号附近", text(drive, R.id.tv_yourpos));
		assertEquals("北京", text(drive, R.id.tv_startpt_city));
		// The nearest place is also stored as the pickup in MapSearchState, besides filling the
		// field.
		assertEquals("云杉大厦", MapSearchState.getInstance().getPickupPoi().name);
		assertEquals("所在地已开通代驾服务!", toast());
	}

	/** Starts the drive screen in 北京 and waits for the message in place of the route. */
	private static void message(String text) throws InterruptedException {
		// Uses start() rather than located(), so screen stays unset; the caller must set the
		// position first.
		DriveForYouActivity drive = start(DriveForYouActivity.class);
		View status = drive.findViewById(R.id.locatingstatus_1);
		waitFor(text, () -> status.getVisibility() == View.VISIBLE
				&& ((TextView) status.findViewById(R.id.tv_status)).getText().toString().startsWith(text));
		// While the status message shows, the route panel stays hidden.
		assertEquals(View.INVISIBLE, drive.findViewById(R.id.sv_routept).getVisibility());
	}

	@Test
	public void noServerOrAnUnservedCityShowsTheMessage() throws Exception {
		setPosition(39.912, 116.41);
		// With the server stopped, the service-area query fails; finally restarts it so later
		// tests still reach it even if the wait times out.
		StandIns.app.stop();
		try {
			message("抱歉，代驾服务区域查询失败!请稍后再试!");
		} finally {
			StandIns.app.start();
		}
		// With the server up again, taking 北京 out of the served cities gives the unserved-city
		// message; finally puts it back for the same reason.
		StandIns.app.servedCities.remove("北京");
		try {
			message("抱歉，您所在城市暂未提供代驾服务");
		} finally {
			StandIns.app.servedCities.add("北京");
		}
	}

	@Test
	public void reopenedWithNoPlaceNearKeepsCityAndAddressAndNoPickup() throws Exception {
		// At this position no place is found nearby, as the empty pickup below shows.
		setPosition(39.8985, 116.4522);
		DriveForYouActivity drive = start(DriveForYouActivity.class);
		waitForToast("所在地已开通代驾服务!");
		// The toast comes before the nearby search ends, so the test also waits for its progress
		// dialog to close before leaving.
		waitFor("the nearby search", () -> !ShadowDialog.getLatestDialog().isShowing());
		// True means the screen handled the back key itself.
		assertTrue(drive.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		DriveForYouActivity again = start(DriveForYouActivity.class);
		// The reopened screen keeps the first one's address and city, but has no pickup in its
		// field and no tick in its box.
		assertEquals(text(drive, R.id.tv_yourpos), text(again, R.id.tv_yourpos));
		assertEquals("北京", text(again, R.id.tv_startpt_city));
		assertEquals("", text(again, R.id.editText_startpt));
		assertFalse(((CheckBox) again.findViewById(R.id.check_startpt_ok)).isChecked());
	}

	@Test
	public void destinationConfirmedOnTheMapShowsBothBoxes() throws Exception {
		DriveForYouActivity drive = located();
		ListView list = search(drive, R.id.editText_endpt, R.id.check_endpt_ok, "大厦");
		// The keyword 大厦 finds two places here; row 1 is 远景大厦.
		assertEquals(2, list.getAdapter().getCount());
		// The map button of the second row shows 远景大厦 on the map, whose button confirms it.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_map).performClick();
		IntentForResult forMap = shadowOf(drive).getNextStartedActivityForResult();
		// The drive screen opens the map for the destination with request code 2 and extra 4, and
		// the map screen is started below with this same intent.
		assertEquals(2, forMap.requestCode);
		assertEquals(4, forMap.intent.getIntExtra("UserInterestedData", -1));
		// Pausing first and resuming only after receiveResult keeps the phone's order, in which a
		// result arrives before onResume.
		screen.pause();
		E_lifeMapActivity map = start(E_lifeMapActivity.class, forMap.intent);
		View confirm = map.findViewById(R.id.btn_driveforyou);
		waitFor("map toolbar", () -> ((View) confirm.getParent()).getVisibility() == View.VISIBLE);
		click(map, R.id.btn_driveforyou);
		shadowOf(drive).receiveResult(forMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		screen.resume();
		assertEquals("远景大厦", text(drive, R.id.editText_endpt));
		assertEquals(View.VISIBLE, drive.findViewById(R.id.check_startpt_ok).getVisibility());
	}

	@Test
	public void tapOnAPickupRowSetsThePickup() throws Exception {
		DriveForYouActivity drive = located();
		// After located() the pickup box is ticked, so this click unticks it and the click inside
		// search() ticks it again to start the search.
		click(drive, R.id.check_startpt_ok);
		ListView list = search(drive, R.id.editText_startpt, R.id.check_startpt_ok, "咖啡");
		tap(list, 0);
		// Tapping a row puts the place both into the field and into MapSearchState as the pickup.
		assertEquals("和平里咖啡馆", text(drive, R.id.editText_startpt));
		assertEquals("和平里咖啡馆", MapSearchState.getInstance().getPickupPoi().name);
	}

	@Test
	public void blankPointsAreRefused() throws Exception {
		DriveForYouActivity drive = located();
		// The destination is still empty, so its tick is refused with a toast and the box stays
		// unticked; the route button is then refused with the same toast.
		click(drive, R.id.check_endpt_ok);
		assertEquals("请提供代驾终点位置", toast());
		assertFalse(((CheckBox) drive.findViewById(R.id.check_endpt_ok)).isChecked());
		click(drive, R.id.btn_advanceroute);
		assertEquals("请提供代驾终点位置", toast());
		click(drive, R.id.check_startpt_ok);
		((EditText) drive.findViewById(R.id.editText_startpt)).setText(" ");
		// A field holding only a space is refused just like an empty one.
		click(drive, R.id.check_startpt_ok);
		assertEquals("请提供代驾起点位置", toast());
		click(drive, R.id.btn_advanceroute);
		assertEquals("请提供代驾起点位置", toast());
	}

	@Test
	public void confirmedRouteAsksForLoginThenOpensTheOrderForm() throws Exception {
		DriveForYouActivity drive = located();
		tap(search(drive, R.id.editText_endpt, R.id.check_endpt_ok, "酒店"), 0);
		click(drive, R.id.btn_advanceroute);
		// The lambda may capture only effectively final locals, so a one-element array carries out
		// the intent it finds.
		IntentForResult[] login = new IntentForResult[1];
		// The click does not start the login screen at once, so the next started activity is
		// polled.
		waitFor("login", () -> (login[0] = shadowOf(drive).getNextStartedActivityForResult()) != null);
		assertEquals(E_lifeLoginActivity.class.getName(), login[0].intent.getComponent().getClassName());
		// For this login the drive screen uses request code 3 and EnterMode 1.
		assertEquals(3, login[0].requestCode);
		assertEquals(1, login[0].intent.getIntExtra("EnterMode", -1));
		String name = newName();
		StandIns.app.addUser(name, name, "secret");
		screen.pause();
		E_lifeLoginActivity loginScreen = start(E_lifeLoginActivity.class, login[0].intent);
		login(loginScreen, name, "secret");
		waitFor("login done", loginScreen::isFinishing);
		// After the login finishes, its result goes back to the drive screen before it resumes,
		// and the drive screen then opens the order form.
		shadowOf(drive).receiveResult(login[0].intent, shadowOf(loginScreen).getResultCode(),
				shadowOf(loginScreen).getResultIntent());
		screen.resume();
		DriveForYouOrderProvideActivity form = follow(drive, DriveForYouOrderProvideActivity.class);
		assertEquals("云杉大厦", text(form, R.id.tv_startpt_order));
		assertEquals("青桐酒店", text(form, R.id.tv_endpt_order));
		// The order form's text for the destination city reads 北京北京东城区.
		assertEquals("北京北京东城区", text(form, R.id.tv_endcity_order));
		// Logged in now: the route button opens the order form at once.
		click(drive, R.id.btn_advanceroute);
		follow(drive, DriveForYouOrderProvideActivity.class);
	}
}
