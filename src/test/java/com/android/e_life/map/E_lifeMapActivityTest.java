/*
 * Drives the map screen in two modes with Robolectric: a taxi place picked from the nearby list
 * (type 2), and a drive end point set up beforehand (type 4). Each test sets a position and opens
 * the map, either by following the list's go-to-map button or by starting it with the
 * "UserInterestedData" extra. It waits for the toolbar and the place popup, then checks which of
 * the two action buttons is enabled. The taxi path ends in a confirm dialog that starts the
 * waiting screen; the drive path returns RESULT_OK and leaves the chosen place in MapSearchState.
 */
package com.android.e_life.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.e_life.AppTestSupport;
import com.android.e_life.R;
import com.android.e_life.takeataxi.automaticly.TakeATaxiAddressListActivity;
import com.android.e_life.user.LocationHolder;
import com.android.e_life.user.MapSearchState;
import com.android.e_life.waiting.E_lifeWaitingActivity;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKPoiInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 19: the map, opened for a taxi place (type 2) or a drive point (types 3 and 4). */
public class E_lifeMapActivityTest extends AppTestSupport {

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void waitForPlace(E_lifeMapActivity map) throws InterruptedException {
		// Waits for both the toolbar and the popup, because the popup's text fields are read right
		// after this returns.
		waitFor("the place's popup", () -> map.findViewById(R.id.linearLayout_toolbar).getVisibility() == View.VISIBLE
				&& map.popView.getVisibility() == View.VISIBLE);
	}

	@Test
	public void taxiPlaceFromTheListShownAndConfirmed() throws Exception {
		setPosition(30.275000, 120.165000);
		TakeATaxiAddressListActivity list = start(TakeATaxiAddressListActivity.class);
		ListView rows = list.findViewById(R.id.lv_address);
		waitFor("nearby places", () -> rows.getVisibility() == View.VISIBLE && rows.getChildCount() > 0);
		rows.getChildAt(0).findViewById(R.id.btn_takeataxi_gotomap).performClick(); // 钱塘银行, the nearest
		E_lifeMapActivity map = follow(list, E_lifeMapActivity.class);
		waitForPlace(map);
		// The location overlay holds micro-degrees: the 30.275000 set above gives 30.275 ×
		// 1,000,000 = 30275000.
		assertEquals(30275000, map.locationOverlay.getMyLocation().getLatitudeE6());
		assertEquals("杭州市拱墅区钱塘路15号附近", text(map.getWindow().getDecorView(), R.id.takeataxi_curpos_textview));
		assertEquals("打车地点", text(map.popView, R.id.tv_poptitle));
		assertEquals("钱塘银行", text(map.popView, R.id.tv_popaddrname));
		// In taxi mode only the taxi button can be used; the drive test below checks the reverse.
		assertTrue(map.findViewById(R.id.btn_takeataxi).isEnabled());
		assertFalse(map.findViewById(R.id.btn_driveforyou).isEnabled());

		click(map, R.id.btn_takeataxi);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("钱塘银行", text(confirm.getWindow().getDecorView(), R.id.tv_takeataxi_pos));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the dialog calls its listener through the looper
		// started() gives the map's next started intent. The type 2 extra is passed on to the
		// waiting screen, and the map finishes itself.
		Intent waiting = started(map);
		assertEquals(E_lifeWaitingActivity.class.getName(), waiting.getComponent().getClassName());
		assertEquals(2, waiting.getIntExtra("UserInterestedData", -1));
		assertTrue(map.isFinishing());
	}

	@Test
	public void driveConfirmReturnsThePoint() throws Exception {
		setPosition(31.230000, 121.475000);
		MKPoiInfo place = new MKPoiInfo();
		place.name = "梧桐咖啡";
		place.city = "上海";
		place.pt = new GeoPoint(31228921, 121477103);
		MKAddrInfo located = new MKAddrInfo();
		located.strAddr = "上海市黄浦区江畔路16号";
		LocationHolder.getInstance().setAddr(located); // as the drive screen's map button leaves them
		// The map pops up this start place; the same object is compared by identity at the end.
		MapSearchState.getInstance().setStartPoi(place);
		// Type 4 is put straight into the intent rather than coming through a list, so the popup
		// shows the drive end title.
		E_lifeMapActivity map = start(E_lifeMapActivity.class, new Intent().putExtra("UserInterestedData", 4));
		waitForPlace(map);
		assertEquals("代驾终点", text(map.popView, R.id.tv_poptitle));
		assertFalse(map.findViewById(R.id.btn_takeataxi).isEnabled());
		assertTrue(map.findViewById(R.id.btn_driveforyou).isEnabled());

		click(map, R.id.btn_driveforyou);
		// Confirming a drive point ends the map with RESULT_OK instead of starting another screen.
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertTrue(map.isFinishing());
		// assertSame, not assertEquals: the selected place must be the very object set as the
		// start place above.
		assertSame(place, MapSearchState.getInstance().getSelectedPoi());
	}
}
