/*
 * Tests the drive order form. route() puts a pickup and a destination into the shared
 * MapSearchState as the drive screen leaves them; submit() opens the form on that state, types the
 * contact and presses submit. Saved contacts live in the customerdatafile preferences, read
 * through contacts() under the customerinfocount, lastselectedindex and name_N keys, and the tests
 * check them after submits, selections and deletes. Dialog checks wait for layout before they
 * measure a width or read a row, since neither exists until the view is drawn.
 */
package com.android.e_life.driveforyou;

import static com.android.e_life.driveforyou.DriveForYouTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.android.e_life.AppTestSupport;
import com.android.e_life.R;
import com.android.e_life.user.MapSearchState;
import com.android.e_life.waiting.E_lifeWaitingActivity;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKPoiInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrderFormTest extends AppTestSupport {

	/** Pickup 云杉大厦 and destination 青桐酒店 in 北京 with their addresses, as the drive screen leaves them. */
	public static void route() {
		MapSearchState state = MapSearchState.getInstance();
		state.setPickupPoi(poi("云杉大厦"));
		state.setSelectedPoi(poi("青桐酒店"));
		MKAddrInfo address = new MKAddrInfo();
		address.addressComponents = new MKAddrInfo.AddressComponents();
		// The chained assignment sets both province and city to 北京, and the one address object
		// serves for both start and destination.
		address.addressComponents.province = address.addressComponents.city = "北京";
		address.addressComponents.district = "东城区";
		state.setStartAddr(address);
		state.setSelectedAddr(address);
	}

	private static MKPoiInfo poi(String name) {
		MKPoiInfo poi = new MKPoiInfo();
		poi.name = name;
		poi.city = "北京";
		return poi;
	}

	/** Opens the order form, types the contact and submits it; returns the form. */
	public static DriveForYouOrderProvideActivity submit(String name, String telephone) {
		// route() runs first so that the form opens with both points set.
		route();
		DriveForYouOrderProvideActivity form = start(DriveForYouOrderProvideActivity.class);
		((EditText) form.findViewById(R.id.et_customername)).setText(name);
		((EditText) form.findViewById(R.id.et_customertelephone)).setText(telephone);
		click(form, R.id.btn_driveforyouorder_submit);
		return form;
	}

	private static SharedPreferences contacts() {
		return app().getSharedPreferences("customerdatafile", Context.MODE_PRIVATE);
	}

	@Test
	public void submitSavesTheContactOnceAndOpensTheWaitingScreen() throws Exception {
		DriveForYouOrderProvideActivity form = submit("张三", "13812345678");
		Intent next = started(form);
		assertEquals(E_lifeWaitingActivity.class.getName(), next.getComponent().getClassName());
		// The form passes extra 5 to the waiting screen, and keeps the contact in MapSearchState.
		assertEquals(5, next.getIntExtra("UserInterestedData", -1));
		assertEquals("张三", MapSearchState.getInstance().getCustomerName());
		assertEquals("13812345678", MapSearchState.getInstance().getCustomerTelephone());
		assertTrue(form.isFinishing());
		// The next form shows the saved contact; submitting it again adds no second one.
		form = submit("张三", "13812345678");
		// The second submit with the same name and number leaves the count at 1, with the contact
		// at index 0.
		assertEquals(1, contacts().getInt("customerinfocount", 0));
		assertEquals("张三", contacts().getString("name_0", null));
		// With only one contact saved, the select button is gone; the next test uses it with
		// eight.
		assertEquals(View.GONE, form.findViewById(R.id.btn_selectcustomer).getVisibility());
	}

	@Test
	public void invalidTelephoneIsRefused() {
		DriveForYouOrderProvideActivity form = submit("张三", "12345");
		assertEquals("联系电话无效", toast());
		// started() returning null shows that no screen was opened for the refused number.
		assertNull(started(form));
		// Accepted forms: an 11-digit number starting with 1, the same with +86 or 86 in front, a
		// 7-digit number, and numbers with an area code and a dash plus an optional short
		// extension.
		for (String valid : new String[] { "13812345678", "+8613812345678", "8618912345678", "1234567",
				"010-12345678", "0571-1234567-12", "01012345678" }) {
			assertTrue(valid, DriveForYouOrderProvideActivity.isPhoneNumber(valid));
		}
		// Refused: a letter in the number, +86 followed by only 8 digits, a 5-digit extension,
		// spaces, 6 digits, and the empty string.
		for (String invalid : new String[] { "1381234567a", "+8612345678", "123456", "010-12345678-12345",
				"138 1234 5678", "" }) {
			assertFalse(invalid, DriveForYouOrderProvideActivity.isPhoneNumber(invalid));
		}
	}

	/** Whether the dialog, once laid out, is as wide as a phone's dialogs are (280 dp and more). */
	private static boolean wide(Dialog dialog) throws InterruptedException {
		View decor = dialog.getWindow().getDecorView();
		waitFor("the dialog laid out", () -> decor.getWidth() > 0);
		// The decor width in pixels is compared with 280 dp scaled by density; at density 2, for
		// example, it must be at least 560 px.
		return decor.getWidth() >= 280 * decor.getResources().getDisplayMetrics().density;
	}

	/** Whether the contact list's row shows its tick, once the list has drawn it. */
	private static boolean ticked(ListView list, int position) throws InterruptedException {
		// Waits for a finished layout in which the row lies between the first and last visible
		// positions, because only rows on screen exist as child views.
		waitFor("row " + position, () -> !list.isLayoutRequested() && list.getFirstVisiblePosition() <= position
				&& position <= list.getLastVisiblePosition());
		// getChildAt counts from the first visible row; for example, position 7 with row 4 first
		// on screen is child 3.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row.findViewById(R.id.iv_selected).getVisibility() == View.VISIBLE;
	}

	@Test
	public void savedContactsAreSelectedAndDeleted() throws Exception {
		String[] names = { "张三", "李四", "王五", "赵六", "孙七", "周八", "吴九", "郑十" };
		for (int i = 0; i < names.length; i++) {
			// Each number ends in its index, so 李四 at index 1 gets 13812345671.
			submit(names[i], "1381234567" + i);
		}
		route();
		DriveForYouOrderProvideActivity form = start(DriveForYouOrderProvideActivity.class);
		// The form opens with the last submitted contact filled in.
		assertEquals("郑十", text(form, R.id.et_customername));
		click(form, R.id.btn_selectcustomer);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(wide(dialog));
		ListView list = dialog.findViewById(R.id.lv_customerinfolist);
		// Several rows show, but not the last used 郑十: a tap on 李四 chooses him and moves the tick.
		assertFalse(ticked(list, 1));
		// More than two rows are drawn, but the last one on screen comes before index 7, so 郑十 is
		// out of view.
		assertTrue(list.getChildCount() > 2 && list.getLastVisiblePosition() < 7);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("李四", text(form, R.id.et_customername));
		assertEquals("13812345671", text(form, R.id.et_customertelephone));
		waitFor("dialog closed", () -> !dialog.isShowing());
		// The chosen index is stored as lastselectedindex, and its row carries the tick when the
		// list opens again.
		assertEquals(1, contacts().getInt("lastselectedindex", -1));
		click(form, R.id.btn_selectcustomer);
		assertTrue(ticked(list, 1));
		// Scrolling to index 7 draws 郑十's row; it has no tick, although 郑十 was the last contact
		// submitted.
		list.setSelection(7);
		assertFalse(ticked(list, 7));
		// Deleting 王五 stores the others again under 0 to 6, and the first, 张三, is chosen alone.
		list.setSelection(0);
		assertFalse(ticked(list, 2));
		list.getChildAt(2).findViewById(R.id.btn_customerinfo_delete).performClick();
		// Eight entries become seven: 赵六 moves from index 3 to 2, and the key for index 7 is
		// removed.
		assertEquals(7, contacts().getInt("customerinfocount", 0));
		assertEquals("赵六", contacts().getString("name_2", null));
		assertFalse(contacts().contains("name_7"));
		assertEquals("张三", text(form, R.id.et_customername));
		assertTrue(ticked(list, 0));
		assertFalse(ticked(list, 1));
	}

	@Test
	public void bookedTimeRefusesThePastAndRoundsToHalfHours() throws Exception {
		route();
		DriveForYouOrderProvideActivity form = start(DriveForYouOrderProvideActivity.class);
		// Ticking the box opens the date and time dialog; later the dialog is opened again from
		// btn_setwilltime.
		form.findViewById(R.id.cb_setwilltime).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(wide(dialog));
		DatePicker date = dialog.findViewById(R.id.dp_date);
		TimePicker time = dialog.findViewById(R.id.tp_time);
		int year = date.getYear();
		// DatePicker months count from 0, so month 5 is June and appears as 6 in the text.
		date.updateDate(year - 1, 5, 15);
		dialog.findViewById(R.id.btn_willtime_ok).performClick();
		// A past date brings the toast, and the dialog stays open for another try.
		assertEquals("预约时间不能早于当前时间", toast());
		assertTrue(dialog.isShowing());
		date.updateDate(year + 1, 5, 15);
		time.setCurrentHour(9);
		time.setCurrentMinute(30);
		dialog.findViewById(R.id.btn_willtime_ok).performClick();
		assertFalse(dialog.isShowing());
		// 9:30 is already on a half hour and stays as it is; month and hour are not zero-padded,
		// the minutes show two digits.
		assertEquals((year + 1) + "-6-15 9:30", text(form, R.id.tv_willtime));
		// Opened again from its button: past the half hour goes on to the next hour, here the next day.
		click(form, R.id.btn_setwilltime);
		date.updateDate(year + 1, 5, 15);
		time.setCurrentHour(23);
		time.setCurrentMinute(31);
		dialog.findViewById(R.id.btn_willtime_ok).performClick();
		// 23:31 is past the half hour, so it moves to the next hour, which here is 0:00 on the
		// next day, the 16th.
		assertEquals((year + 1) + "-6-16 0:00", text(form, R.id.tv_willtime));
	}
}
