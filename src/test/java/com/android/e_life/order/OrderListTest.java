/*
 * Tests the my-orders screen, which loads a logged-in user's orders from StandIns.app in pages of
 * five, newest first, with a load-more footer. The static helpers here are shared with
 * OrderDetailTest. addOrder creates an order in the shape the app's form sends, settled waits by
 * reflection until BaseAsyncTaskActivity's networkTask is null, and text reads a TextView. Tests
 * add orders, start the screen, wait on row counts that leave out the footer, and follow taps into
 * the detail or login screens. One test reads the base activity's handler, task and lock fields to
 * check that cancelling while a page is handed over leaves the lock free.
 */
package com.android.e_life.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.e_life.AppTestSupport;
import com.android.e_life.BaseAsyncTaskActivity;
import com.android.e_life.R;
import com.android.e_life.login.E_lifeLoginActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import stubs.StandIns;

/** Job 13: my orders (E_lifeOrderActivity). */
public class OrderListTest extends AppTestSupport {

	/** A drive order as the app's order form sends it; returns its number. */
	static String addOrder(int userid, String startPoint) throws Exception {
		// Every field except the user and the start point is fixed. Tests tell orders apart by
		// start point, and the detail tests check these areas, the end point and the time.
		JSONObject o = new JSONObject().put("userid", userid).put("customername", "张三")
				.put("customertelephone", "13912345678").put("startprovince", "北京市").put("startcity", "北京市")
				.put("startarea", "东城区").put("startpt", startPoint).put("endprovince", "北京市")
				.put("endcity", "北京市").put("endarea", "朝阳区").put("endpt", "青桐酒店")
				.put("willtime", "2030-01-01 10:30");
		// Returns the new order's number, which tests use to look the order up later.
		return StandIns.app.addOrder(o);
	}

	/** Waits until the screen's exchange has closed its connection, as it has before a user's next tap. */
	static void settled(BaseAsyncTaskActivity screen) throws Exception {
		// networkTask is private to BaseAsyncTaskActivity, so it is read by reflection; null means
		// no exchange is running.
		Field task = field("networkTask");
		waitFor("exchange closed", () -> {
			try {
				return task.get(screen) == null;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.lv_orderoutline);
	}

	private static int rows(ListView list) {
		// Counts data rows only: with five orders and the load-more footer, getCount is 6 and this
		// gives 5.
		return list.getCount() - list.getFooterViewsCount();
	}

	/** The start point shown in a row, as the list's adapter draws it. */
	private static String startPoint(ListView list, int row) {
		// A null convertView makes the adapter draw a fresh row, so a row can be read whether or
		// not it is on screen.
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(R.id.tv_startpt)).getText().toString();
	}

	private static View footer(ListView list) {
		// The footer is the adapter's last position, for example position 5 after a page of five
		// rows.
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	@Test
	public void listsOrdersAndRowOpensDetail() throws Exception {
		String name = newName();
		int user = loggedIn(name);
		String first = addOrder(user, "云杉大厦");
		addOrder(user, "和平里咖啡馆");
		E_lifeOrderActivity screen = start(E_lifeOrderActivity.class);
		ListView list = list(screen);
		waitFor("two rows", () -> rows(list) == 2);
		assertEquals(name, ((TextView) screen.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals("和平里咖啡馆", startPoint(list, 0)); // newest first
		assertEquals("云杉大厦", startPoint(list, 1));
		waitForToast("没有订单了"); // a short page ends the list
		// Two orders make a short page, so the screen removes the footer instead of offering more.
		assertEquals(0, list.getFooterViewsCount());

		// Row 1 is the older order, the first one added, so its stored time and places must reach
		// the detail.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		E_lifeOrderDetailInfoActivity detail = follow(screen, E_lifeOrderDetailInfoActivity.class);
		JSONObject order = StandIns.app.order(first);
		assertEquals(order.getString("ordertime"), text(detail, R.id.tv_ordertime_detail));
		assertEquals("东城区", text(detail, R.id.tv_startarea_detail));
		assertEquals("云杉大厦", text(detail, R.id.tv_startpt_detail));
		assertEquals("朝阳区", text(detail, R.id.tv_endarea_detail));
		assertEquals("青桐酒店", text(detail, R.id.tv_endpt_detail));
		// The outline fields are set at once, but the customer comes from a later request, hence
		// the wait.
		waitFor("the order's details", () -> "张三".equals(text(detail, R.id.tv_customer)));
	}

	/** My orders of a new user with this many orders (点1 the oldest), showing the first page. */
	private static E_lifeOrderActivity firstPage(int orders) throws Exception {
		int user = loggedIn(newName());
		// Orders go in as 点1 to 点N and the list shows newest first, so row 0 is 点N.
		for (int i = 1; i <= orders; i++) {
			addOrder(user, "点" + i);
		}
		E_lifeOrderActivity screen = start(E_lifeOrderActivity.class);
		// A page holds five rows, so callers pass at least five orders.
		waitFor("first page", () -> rows(list(screen)) == 5);
		return screen;
	}

	@Test
	public void pagesOfFiveWithMore() throws Exception {
		E_lifeOrderActivity screen = firstPage(7);
		ListView list = list(screen);
		assertEquals("点7", startPoint(list, 0));
		// With seven orders the first page runs from 点7 down to 点3, which leaves 点2 and 点1 for the
		// next page.
		assertEquals("点3", startPoint(list, 4));
		View footer = footer(list);
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals(View.VISIBLE, footer.findViewById(R.id.tv_watchmore).getVisibility());
		// There is no end-of-list toast while another page remains.
		assertNull(toast());
		list.performItemClick(footer, 5, 5); // the footer row beside its button opens nothing
		assertNull(started(screen));

		// The first page's exchange must be closed before load-more is pressed.
		settled(screen);
		assertTrue(footer.findViewById(R.id.btn_toload).performClick());
		waitFor("second page", () -> rows(list) == 7);
		assertEquals("点2", startPoint(list, 5));
		assertEquals("点1", startPoint(list, 6));
		waitForToast("没有订单了");
		// All seven rows are loaded, so the footer goes and a toast tells of the end.
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void cancelWhileAPageComesInLeavesTheScreenFree() throws Exception {
		// Six orders leave exactly one for the second page.
		E_lifeOrderActivity screen = firstPage(6);
		settled(screen);
		assertTrue(footer(list(screen)).findViewById(R.id.btn_toload).performClick());
		// The base activity's handler is read by reflection; a pending message 0 on it shows that
		// a page is waiting for the screen.
		Handler handler = (Handler) field("handler").get(screen);
		// Polls up to 500 times at 10 ms each, about 5 seconds.
		for (int i = 0; i < 500 && !handler.hasMessages(0); i++) {
			Thread.sleep(10); // until the next page is handed to the screen, which has not taken it yet
		}
		assertTrue(handler.hasMessages(0));
		Thread.sleep(200);
		// Back's stopTask cancels the exchange with an interrupt, then takes the lock itself
		((AsyncTask<?, ?, ?>) field("networkTask").get(screen)).cancel(true);
		// The base activity's lock is shared by the exchange and stopTask. A tryLock with a
		// 2-second limit shows it is free after the cancel.
		Lock lock = (Lock) field("lock").get(screen);
		assertTrue(lock.tryLock(2, TimeUnit.SECONDS)); // else Back and the page wait for good
		// Released again so that Back's own stopTask can take it.
		lock.unlock();
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Idling the main looper runs what Back posted before the finishing state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	private static Field field(String name) throws NoSuchFieldException {
		// getDeclaredField finds only fields declared on BaseAsyncTaskActivity itself, and
		// setAccessible opens the private ones.
		Field field = BaseAsyncTaskActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	@Test
	public void emptyListTellsSo() throws Exception {
		loggedIn(newName());
		E_lifeOrderActivity screen = start(E_lifeOrderActivity.class);
		// A user with no orders gets the tip text instead of rows.
		waitFor("no-order tip", () -> "没有订单".equals(text(screen, R.id.tv_noordertip)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rt_layout).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_noordertip).getVisibility());
		// The loading spinner is hidden once the empty answer comes.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.pb_loadingorderlist).getVisibility());
		assertEquals("没有订单了", toast());
		assertEquals(0, rows(list(screen)));
	}

	@Test
	public void needsLogin() throws Exception {
		// Back on the login screen closes my orders.
		E_lifeOrderActivity screen = start(E_lifeOrderActivity.class);
		// Without a login, the screen says so and opens the login screen straight away.
		assertEquals("请登录", toast());
		E_lifeLoginActivity login = follow(screen, E_lifeLoginActivity.class);
		// Checks the mode that my orders passes to the login screen.
		assertEquals(0, login.getIntent().getIntExtra("EnterMode", -1));
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The result of Back on the login screen, once handed over, makes my orders finish.
		backTo(screen, login);
		assertTrue(screen.isFinishing());

		// Logging in there loads the list.
		String name = newName();
		// addUser takes the login name, the nickname and the password; the nickname is what the
		// screen shows after login.
		int user = StandIns.app.addUser(name, "小王", "secret");
		addOrder(user, "云杉大厦");
		E_lifeOrderActivity again = start(E_lifeOrderActivity.class);
		E_lifeLoginActivity second = follow(again, E_lifeLoginActivity.class);
		login(second, name, "secret");
		waitFor("login done", second::isFinishing);
		// The finished login's result returns to my orders, which then shows the nickname and
		// loads the list.
		backTo(again, second);
		assertEquals("小王", text(again, R.id.tv_nickname));
		ListView list = list(again);
		waitFor("the user's order", () -> rows(list) == 1);
		assertEquals("云杉大厦", startPoint(list, 0));
	}

	/** Hands the finished screen's result back to the screen that started it. */
	private static void backTo(Activity caller, Activity finished) {
		// Robolectric does not deliver a result to the caller by itself, so this passes the
		// finished screen's code and data on.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
