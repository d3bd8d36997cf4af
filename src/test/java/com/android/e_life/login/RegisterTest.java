/*
 * Tests registration against the server StandIns.app runs. A successful registration logs the user
 * in; results then go back from register to login to the my-orders screen, which shows the new
 * nickname and an empty order list. Every bad input is refused with its own toast, and so are an
 * unticked contract and a name the server already has. fill() types the four fields, and
 * contract() ticks the box, answers the contract page and passes its result back by hand.
 */
package com.android.e_life.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.e_life.AppTestSupport;
import com.android.e_life.R;
import com.android.e_life.order.E_lifeOrderActivity;
import com.android.e_life.user.SessionState;

import org.junit.Test;

import stubs.StandIns;

public class RegisterTest extends AppTestSupport {

	/** Hands the finished screen's result back to the screen that started it, as the system does. */
	static void giveBack(Activity to, Activity from) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * Fields are filled in form order: login name, nickname, password, then its confirmation.
	 */
	static void fill(Activity register, String name, String nick, String password, String ensure) {
		type(register, R.id.et_registername, name);
		type(register, R.id.et_registernickname, nick);
		type(register, R.id.et_registerpassword, password);
		type(register, R.id.et_registerpassword_ensure, ensure);
	}

	/** Ticks the contract box and answers the contract page with the given button. */
	static void contract(E_lifeRegisterActivity register, int button) throws Exception {
		click(register, R.id.cb_agreecontract);
		E_lifeRegisterContractActivity contract = follow(register, E_lifeRegisterContractActivity.class);
		// The contract page loads contract.html from the app's assets.
		assertEquals("file:///android_asset/contract.html",
				shadowOf((WebView) contract.findViewById(R.id.wv_contract)).getLastLoadedUrl());
		click(contract, button);
		// Either button closes the contract page; once its result is passed back, the box is
		// ticked after approve and unticked after reject.
		assertTrue(contract.isFinishing());
		giveBack(register, contract);
	}

	@Test
	public void registerFromTheLoginThatMyOrdersOpenedLogsInAndShowsTheList() throws Exception {
		// Opening my orders without a login starts the login screen, and that screen's register
		// button starts registration.
		E_lifeOrderActivity orders = start(E_lifeOrderActivity.class);
		E_lifeLoginActivity login = follow(orders, E_lifeLoginActivity.class);
		click(login, R.id.btn_toregister);
		E_lifeRegisterActivity register = follow(login, E_lifeRegisterActivity.class);
		// The name ends in a mail domain because a login name that is not a mail address is
		// refused, as the second bad case shows.
		String name = newName() + "@mail.com";
		fill(register, name, "Nick", "abc123", "abc123");
		contract(register, R.id.btn_approve);
		assertTrue(((CheckBox) register.findViewById(R.id.cb_agreecontract)).isChecked());
		click(register, R.id.btn_register);
		waitForToast("\u6ce8\u518c\u6210\u529f");
		assertTrue(register.isFinishing());
		SessionState session = SessionState.getInstance();
		assertTrue(session.isLoggedIn());
		assertEquals("Nick", session.getNickname());
		// addUser returns -1 for a name the server already has, which proves the registration
		// reached the server.
		assertEquals(-1, StandIns.app.addUser(name, "", "")); // the server knows the name now
		// Results go back from the innermost screen outwards: register to login, which then
		// finishes, then login to the order list.
		giveBack(login, register);
		assertTrue(login.isFinishing());
		giveBack(orders, login);
		assertEquals("Nick", ((TextView) orders.findViewById(R.id.tv_nickname)).getText().toString());
		TextView none = orders.findViewById(R.id.tv_noordertip);
		// The order list loads asynchronously, so the test waits for the no-orders tip.
		waitFor("the user's empty list", () -> "没有订单".contentEquals(none.getText()));
	}

	@Test
	public void badInputRefusedContractAndTakenName() throws Exception {
		E_lifeRegisterActivity register = start(E_lifeRegisterActivity.class);
		String name = newName() + "@mail.com";
		// Each case breaks one rule, in field order: blank name, name not a mail address, blank
		// nickname, blank password, 5-character password, password with a dash, blank
		// confirmation, confirmation not matching, then valid fields with the contract unticked;
		// both password cases share one message.
		String[][] cases = {
				{ " ", "Nick", "abc123", "abc123", "\u767b\u9646\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a" },
				{ "no-mail", "Nick", "abc123", "abc123", "\u767b\u9646\u90ae\u7bb1\u8d26\u53f7\u683c\u5f0f\u4e0d\u6b63\u786e" },
				{ name, " ", "abc123", "abc123", "\u6635\u79f0\u4e0d\u80fd\u4e3a\u7a7a" },
				{ name, "Nick", " ", "abc123", "\u767b\u9646\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a" },
				{ name, "Nick", "abc12", "abc12", "\u767b\u9646\u5bc6\u7801\u53ea\u80fd\u5305\u542b\u957f\u5ea6\u4e3a6\u52308\u4e2a\u5b57\u6bcd\u6216\u6570\u5b57" },
				{ name, "Nick", "abc-123", "abc-123", "\u767b\u9646\u5bc6\u7801\u53ea\u80fd\u5305\u542b\u957f\u5ea6\u4e3a6\u52308\u4e2a\u5b57\u6bcd\u6216\u6570\u5b57" },
				{ name, "Nick", "abc123", " ", "\u786e\u8ba4\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a" },
				{ name, "Nick", "abc123", "abc124", "\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4" },
				{ name, "Nick", "abc123", "abc123", "\u8bf7\u540c\u610f\u6ce8\u518c\u534f\u8bae" } };
		for (String[] c : cases) {
			fill(register, c[0], c[1], c[2], c[3]);
			click(register, R.id.btn_register);
			// The failure message names the case's login name and password.
			assertEquals(c[0] + "/" + c[2], c[4], toast());
		}
		// refusing the contract unticks the box again
		contract(register, R.id.btn_reject);
		assertFalse(((CheckBox) register.findViewById(R.id.cb_agreecontract)).isChecked());
		click(register, R.id.btn_register);
		assertEquals("\u8bf7\u540c\u610f\u6ce8\u518c\u534f\u8bae", toast());
		// The box is approved again, then the name is added to the server, so registering it now
		// is refused.
		contract(register, R.id.btn_approve);
		StandIns.app.addUser(name, "other", "xyz789");
		click(register, R.id.btn_register);
		// The server's refusal comes asynchronously, so the test waits for its toast; the screen
		// stays open and nobody is logged in.
		waitForToast("\u7528\u6237\u540d\u5df2\u5b58\u5728");
		assertFalse(register.isFinishing());
		assertFalse(SessionState.getInstance().isLoggedIn());
	}
}
