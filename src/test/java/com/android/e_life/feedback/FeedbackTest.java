/*
 * Tests the feedback screen against the server StandIns.app runs. Opened from the about screen by
 * a logged-in user, it refuses blank text, sends one record carrying the user id, and refuses the
 * same text a second time. Without a login it opens the login screen, whose result giveBack passes
 * back: a login keeps the feedback screen open, and leaving login without one closes it.
 */
package com.android.e_life.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.android.e_life.AppTestSupport;
import com.android.e_life.E_lifeAboutActivity;
import com.android.e_life.R;
import com.android.e_life.login.E_lifeLoginActivity;
import com.android.e_life.user.SessionState;

import org.json.JSONObject;
import org.junit.Test;

import stubs.StandIns;

public class FeedbackTest extends AppTestSupport {

	static void submit(Activity feedback, String text) {
		((EditText) feedback.findViewById(R.id.et_feedback)).setText(text);
		click(feedback, R.id.btn_submitfeedback);
	}

	static void giveBack(Activity to, Activity from) {
		// Passes the finished screen's result code and intent back to the screen that opened it.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void submitFromAboutOnceAndRefuseEmptyOrRepeated() throws Exception {
		int id = loggedIn(newName());
		E_lifeAboutActivity about = start(E_lifeAboutActivity.class);
		click(about, R.id.btn_givefeedback);
		E_lifeFeedbackActivity feedback = follow(about, E_lifeFeedbackActivity.class);
		// Text of only two spaces is refused with a toast.
		submit(feedback, "  ");
		assertEquals("\u8bf7\u8f93\u5165\u53cd\u9988\u610f\u89c1", toast());
		// The count is taken first, so the test holds however many records earlier tests left on
		// the server.
		int before = StandIns.app.feedback.size();
		submit(feedback, "more taxis please");
		// Sending is asynchronous, so the test waits for the toast before reading the record.
		waitForToast("\u53cd\u9988\u610f\u89c1\u63d0\u4ea4\u6210\u529f");
		assertEquals(before + 1, StandIns.app.feedback.size());
		JSONObject got = StandIns.app.feedback.get(before);
		// The record carries the logged-in user's id under userid and the text under userfeedback.
		assertEquals(id, got.getInt("userid"));
		assertEquals("more taxis please", got.getString("userfeedback"));
		// The same text a second time is refused at once with a toast and adds no record.
		submit(feedback, "more taxis please");
		assertEquals("\u8bf7\u52ff\u91cd\u590d\u63d0\u4ea4\u76f8\u540c\u7684\u53cd\u9988\u610f\u89c1", toast());
		assertEquals(before + 1, StandIns.app.feedback.size());
	}

	@Test
	public void needsLogin() throws Exception {
		String name = newName();
		StandIns.app.addUser(name, name, "pw1234");
		E_lifeFeedbackActivity feedback = start(E_lifeFeedbackActivity.class);
		assertEquals("\u8bf7\u767b\u5f55", toast());
		E_lifeLoginActivity login = follow(feedback, E_lifeLoginActivity.class);
		login(login, name, "pw1234");
		waitFor("login closes", login::isFinishing);
		giveBack(feedback, login);
		// After the login, the email field holds the login name.
		assertEquals(name, ((EditText) feedback.findViewById(R.id.et_youremail)).getText().toString());
		assertFalse(feedback.isFinishing());

		// leaving the login screen without logging in closes the feedback screen
		SessionState.getInstance().setLoggedIn(false);
		feedback = start(E_lifeFeedbackActivity.class);
		login = follow(feedback, E_lifeLoginActivity.class);
		// Back closes the login screen without a login before its result is passed back.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		giveBack(feedback, login);
		assertEquals("\u8bf7\u767b\u5f55\u540e\u63d0\u4ea4\u53cd\u9988\u610f\u89c1", toast());
		assertTrue(feedback.isFinishing());
	}
}
