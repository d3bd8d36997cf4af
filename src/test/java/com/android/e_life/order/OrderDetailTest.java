/*
 * Checks the order detail screen and the complaint screen against the orders held in StandIns.app.
 * Each test makes an order for a newly logged-in user and moves it through server states with
 * processNow, setOrderStatus and solveComplaint. It opens the detail with an OrderOutline built
 * from the stored order, the way a row of my orders passes it on. openDetail waits for the details
 * to show and for the screen's network exchange to close, so clicks land on a settled screen.
 * Results from the complaint screen are handed back to the detail by hand with receiveResult.
 */
package com.android.e_life.order;

import static com.android.e_life.order.OrderListTest.addOrder;
import static com.android.e_life.order.OrderListTest.settled;
import static com.android.e_life.order.OrderListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.android.e_life.AppTestSupport;
import com.android.e_life.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppServer;
import stubs.StandIns;

/** Job 14: order detail, cancel and complain (E_lifeOrderDetailInfoActivity, E_lifeOrderComplainActivity). */
public class OrderDetailTest extends AppTestSupport {

	@After
	public void restoreServer() {
		// Runs after every test, since order() and several tests change StandIns.app's state.
		StandIns.app.reset();
	}

	/** An order of a logged-in user; unprocessed stays so until the test changes it. */
	private static String order(boolean processed) throws Exception {
		// Set before addOrder so the new order is not processed on its own; order(true) then moves
		// it on at once with processNow.
		StandIns.app.processingDelayMs = -1;
		String no = addOrder(loggedIn(newName()), "云杉大厦");
		if (processed) {
			StandIns.app.processNow();
		}
		return no;
	}

	/** The outline as a row of my orders hands it on. */
	private static Intent outline(String no) throws Exception {
		// Reads back the stored order, so the outline's time and places match the server's values
		// exactly.
		JSONObject o = StandIns.app.order(no);
		OrderOutline outline = new OrderOutline();
		outline.orderNo = no;
		outline.orderTime = o.getString("ordertime");
		outline.startArea = o.getString("startarea");
		outline.startPoint = o.getString("startpt");
		outline.endArea = o.getString("endarea");
		outline.endPoint = o.getString("endpt");
		// The screens read the outline from the "orderoutline" extra, so OrderOutline has to be
		// something an Intent can carry.
		return new Intent().putExtra("orderoutline", outline);
	}

	private static E_lifeOrderDetailInfoActivity openDetail(String no) throws Exception {
		E_lifeOrderDetailInfoActivity detail = start(E_lifeOrderDetailInfoActivity.class, outline(no));
		// The scroll view turns visible once details arrive. settled then waits for the exchange
		// to close before the test clicks.
		waitFor("details shown", () -> detail.findViewById(R.id.sv_orderdetailinfo).getVisibility() == View.VISIBLE);
		settled(detail);
		return detail;
	}

	private static boolean enabled(Activity screen, int id) {
		return screen.findViewById(id).isEnabled();
	}

	private static int visibility(Activity screen, int id) {
		return screen.findViewById(id).getVisibility();
	}

	private static void complain(E_lifeOrderComplainActivity screen, String text) {
		((EditText) screen.findViewById(R.id.et_complain)).setText(text);
		click(screen, R.id.btn_compalin);
	}

	@Test
	public void detailShownAndCancelUpdatesStatus() throws Exception {
		String no = order(false);
		E_lifeOrderDetailInfoActivity detail = openDetail(no);
		// The latest dialog is the screen's loading dialog, which is closed once the details are
		// in.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("张三", text(detail, R.id.tv_customer));
		assertEquals("13912345678", text(detail, R.id.tv_customertelephone));
		assertEquals("2030-01-01 10:30", text(detail, R.id.tv_willtime));
		// Before processing there is no driver and no estimated price, so both fields are empty.
		assertEquals("", text(detail, R.id.tv_drivername));
		assertEquals("", text(detail, R.id.tv_moneyguess));
		assertEquals("代驾订单已提交，等待客服处理", text(detail, R.id.tv_orderstatus));
		// An unprocessed order can be cancelled but not complained about. The cancel row stays
		// hidden until a cancel succeeds.
		assertEquals(View.INVISIBLE, visibility(detail, R.id.lv_cancelorder));
		assertEquals(View.GONE, visibility(detail, R.id.tv_complainment));
		assertTrue(enabled(detail, R.id.btn_cancelorder));
		assertFalse(enabled(detail, R.id.btn_compalinorder));

		click(detail, R.id.btn_cancelorder);
		waitForToast("订单撤销成功");
		assertEquals("代驾订单客户已撤销", text(detail, R.id.tv_orderstatus));
		assertEquals(View.VISIBLE, visibility(detail, R.id.lv_cancelorder));
		assertFalse(enabled(detail, R.id.btn_cancelorder));
		// The cancel reached the server too, not only the screen's status text.
		assertEquals(AppServer.CANCELLED, StandIns.app.order(no).getInt("orderstatus"));
	}

	@Test
	public void cancelRefusedOnceProcessedShowsNewStatus() throws Exception {
		String no = order(false);
		E_lifeOrderDetailInfoActivity detail = openDetail(no);
		StandIns.app.processNow(); // the call centre takes it while the screen shows
		// The screen still shows the unprocessed status and an enabled cancel button, so the tap
		// reaches the server and is refused there.
		click(detail, R.id.btn_cancelorder);
		waitForToast("订单撤销失败");
		// After the refusal the screen reloads the order. This brings the processed status and the
		// driver, and swaps which buttons are enabled.
		waitFor("status reloaded", () -> "代驾订单已处理，等待代驾司机联系".equals(text(detail, R.id.tv_orderstatus)));
		assertEquals("赵师傅", text(detail, R.id.tv_drivername));
		assertFalse(enabled(detail, R.id.btn_cancelorder));
		assertTrue(enabled(detail, R.id.btn_compalinorder));
		assertEquals(View.INVISIBLE, visibility(detail, R.id.lv_cancelorder));
	}

	@Test
	public void complaintShownBackOnDetail() throws Exception {
		String no = order(true);
		JSONObject stored = StandIns.app.order(no);
		E_lifeOrderDetailInfoActivity detail = openDetail(no);
		assertEquals("代驾订单已处理，等待代驾司机联系", text(detail, R.id.tv_orderstatus));
		assertEquals(stored.getString("drivername"), text(detail, R.id.tv_drivername));
		assertEquals(stored.getString("drivertelephone"), text(detail, R.id.tv_drivertelephone));
		assertEquals("2030-01-01 10:30", text(detail, R.id.tv_willarrivetime));
		// The estimated price shows as "59.0". The real price stays empty until the order is
		// finished, as checked at the end.
		assertEquals("59.0", text(detail, R.id.tv_moneyguess));
		assertEquals("", text(detail, R.id.tv_moneyreal));
		assertFalse(enabled(detail, R.id.btn_cancelorder));

		click(detail, R.id.btn_compalinorder);
		E_lifeOrderComplainActivity screen = follow(detail, E_lifeOrderComplainActivity.class);
		assertEquals("云杉大厦", text(screen, R.id.tv_startpt_complain));
		// The toast is read at once, with no wait: text made only of spaces is refused on the
		// screen itself.
		complain(screen, "  ");
		assertEquals("投诉理由不能为空", toast());
		complain(screen, "司机迟到");
		waitForToast("订单投诉成功");
		// Waits for the first complaint's exchange to close before the next tap.
		settled(screen);
		// A trailing space still counts as the same reason, and the server keeps only the first
		// text.
		complain(screen, "司机迟到 ");
		assertEquals("投诉理由不能重复", toast());
		assertEquals("司机迟到", StandIns.app.order(no).getString("complainment"));

		click(screen, R.id.btn_back);
		assertTrue(screen.isFinishing());
		// Robolectric does not pass results between screens by itself, so the complaint screen's
		// result is handed to the detail here.
		shadowOf(detail).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		assertEquals("司机迟到", text(detail, R.id.tv_complainment));
		assertEquals(View.VISIBLE, visibility(detail, R.id.tv_complainment));
		assertEquals(View.VISIBLE, visibility(detail, R.id.lv_complainorder));
		// With a complaint shown, the complain button is disabled.
		assertFalse(enabled(detail, R.id.btn_compalinorder));

		// Finished and the complaint dealt with: shown when the detail opens again.
		StandIns.app.setOrderStatus(no, AppServer.FINISHED);
		// Both changes are made on the server, so the reopened detail has to read them afresh.
		StandIns.app.solveComplaint(no, "已向您致歉");
		E_lifeOrderDetailInfoActivity again = openDetail(no);
		assertEquals("代驾订单已完成，代驾服务结束", text(again, R.id.tv_orderstatus));
		assertEquals("59.0", text(again, R.id.tv_moneyreal));
		assertEquals("司机迟到", text(again, R.id.tv_complainment));
		assertEquals("已向您致歉", text(again, R.id.tv_solvement));
		assertEquals(View.VISIBLE, visibility(again, R.id.lv_solvecomplainment));
		assertFalse(enabled(again, R.id.btn_compalinorder));
	}

	@Test
	public void complaintRefusedOnUnprocessedOrder() throws Exception {
		String no = order(false);
		// Opened straight from an outline, without the detail, to complain about an order the
		// server has not processed.
		E_lifeOrderComplainActivity screen = start(E_lifeOrderComplainActivity.class, outline(no));
		complain(screen, "司机迟到");
		waitForToast("订单投诉失败");
		settled(screen);
		complain(screen, "司机迟到"); // a refused complaint may be sent again
		// Both answers have the same text, so the toast count, not the text, shows that the second
		// complaint was sent and answered.
		waitFor("second answer", () -> ShadowToast.shownToastCount() == 2);
		assertEquals("订单投诉失败", toast());
		// Neither attempt marked the order as complained.
		assertFalse(StandIns.app.order(no).getBoolean("complained"));
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Leaving with Back after only refusals gives RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}
}
