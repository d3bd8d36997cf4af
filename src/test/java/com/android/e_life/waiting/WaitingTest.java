/*
 * Tests the waiting screen reached by submitting the drive-for-you order form. An accepted order
 * shows the order page and is recorded in StandIns.app for the logged-in user, and its button
 * starts the order screen. Two failures show the error page with different messages: removing the
 * form's city from the served cities, and stopping StandIns.app. The error page offers a call
 * button and a save-as-contact box. The field waiting holds the open screen, so leave can back out
 * of it after each test and before each retry.
 */
package com.android.e_life.waiting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;

import com.android.e_life.AppTestSupport;
import com.android.e_life.R;
import com.android.e_life.driveforyou.DriveForYouTest;
import com.android.e_life.driveforyou.OrderFormTest;
import com.android.e_life.driveforyou.TelephoneTest.Contacts;
import com.android.e_life.order.E_lifeOrderActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.List;

import stubs.StandIns;

public class WaitingTest extends AppTestSupport {

	/**
	 * Null until a test opens the screen, and then the last one opened.
	 */
	private E_lifeWaitingActivity waiting;

	/** Back leaves the screen and stops its ads, which would hold up later tests' exchanges. */
	@After
	public void leave() {
		if (waiting != null) {
			waiting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}

	private String text(int id) {
		return DriveForYouTest.text(waiting, id);
	}

	/** Submits the order form and follows it to the waiting screen, until it shows the error page. */
	private void failed() throws InterruptedException {
		// failed runs twice in one test, so the previous screen is backed out of first.
		leave();
		waiting = follow(OrderFormTest.submit("张三", "13812345678"), E_lifeWaitingActivity.class);
		waitFor("error page", () -> waiting.findViewById(R.id.tv_driveforyou_ordererror) != null);
	}

	@Test
	public void acceptedOrderShowsTheOrderPage() throws Exception {
		int user = loggedIn(newName());
		waiting = follow(OrderFormTest.submit("张三", "13812345678"), E_lifeWaitingActivity.class);
		waitFor("order page", () -> waiting.findViewById(R.id.tv_driveforyou_orderstatus) != null);
		assertEquals("代驾订单已提交，请等待客服处理", text(R.id.tv_driveforyou_orderstatus));
		assertEquals("云杉大厦", text(R.id.tv_startpt));
		assertEquals("张三", text(R.id.tv_customer));
		List<JSONObject> orders = StandIns.app.ordersOf(user);
		assertEquals(1, orders.size());
		assertEquals("云杉大厦", orders.get(0).getString("startpt"));
		assertEquals("张三", orders.get(0).getString("customername"));
		click(waiting, R.id.btn_orderspace);
		// The screen's started intent must name the order activity.
		assertEquals(E_lifeOrderActivity.class.getName(), started(waiting).getComponent().getClassName());
	}

	@Test
	public void refusedOrNoServerShowsTheErrorPageToCallOrSaveTheCallCentre() throws Exception {
		loggedIn(newName());
		StandIns.app.servedCities.remove("北京");
		try {
			// The city is put back in finally, so later tests find it served even if this wait
			// fails.
			failed();
		} finally {
			StandIns.app.servedCities.add("北京");
		}
		assertEquals("代驾服务暂时不可用，请直接电话联系或稍后再试", text(R.id.tv_driveforyou_ordererror));
		click(waiting, R.id.btn_driveforyou_call);
		Intent call = started(waiting);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		Contacts contacts = Contacts.install();
		// The two clicks check and then uncheck the box. The assertion below expects one name and
		// number saved.
		waiting.findViewById(R.id.cb_saveascontact).performClick();
		waiting.findViewById(R.id.cb_saveascontact).performClick();
		assertEquals("[e生活代驾客服, 4000000000]", contacts.saved().toString());
		StandIns.app.stop();
		try {
			// With StandIns.app stopped, the error page should give the network message instead.
			// finally restarts it for later tests.
			failed();
		} finally {
			StandIns.app.start();
		}
		assertEquals("网络代驾服务不可用，请直接电话联系或稍后再试", text(R.id.tv_driveforyou_ordererror));
	}
}
