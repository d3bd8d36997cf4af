/*
 * Tests the login screen against the server StandIns.app runs and the session held by the
 * SessionState singleton. Blank fields are refused before the server is asked; on success the
 * session holds the user's id and nickname. The name is kept in the userdatafile preferences only
 * while saving is ticked. Once logged in, the same screen shows a status page with my orders and
 * log out. The save and auto-login boxes store their flags in the same preferences.
 */
package com.android.e_life.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.e_life.AppTestSupport;
import com.android.e_life.R;
import com.android.e_life.order.E_lifeOrderActivity;
import com.android.e_life.user.SessionState;

import org.junit.Test;

import stubs.StandIns;

public class LoginTest extends AppTestSupport {

	@Test
	public void loginShowsStatusAndLogsOut() throws Exception {
		String name = newName();
		// addUser returns the new user's id, which the session must hold after login.
		int id = StandIns.app.addUser(name, "nick" + name, "pw1234");
		E_lifeLoginActivity login = start(E_lifeLoginActivity.class);
		// Each blank case gets its own toast before the server is asked: both empty, only the
		// password, only the name; a lone space counts as blank.
		login(login, "", "");
		assertEquals("\u8d26\u53f7\u548c\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a!", toast());
		login(login, name, " ");
		assertEquals("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a!", toast());
		login(login, " ", "pw1234");
		assertEquals("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a!", toast());
		login(login, name, "pw1234");
		// The success toast comes only after the server answers, so the test waits for it.
		waitForToast("\u767b\u9646\u6210\u529f");
		assertTrue(login.isFinishing());
		// Started directly and not for a result, the screen finishes without a result intent.
		assertNull(shadowOf(login).getResultIntent());
		SessionState session = SessionState.getInstance();
		assertTrue(session.isLoggedIn());
		assertEquals(id, session.getUserId());
		assertEquals("nick" + name, session.getNickname());
		// Mode 0 is MODE_PRIVATE; the name is kept because saving starts ticked, as the last test
		// shows.
		SharedPreferences stored = app().getSharedPreferences("userdatafile", 0);
		assertEquals(name, stored.getString("loginname", null));

		// logged in: the status page
		E_lifeLoginActivity status = start(E_lifeLoginActivity.class);
		assertEquals("nick" + name, ((TextView) status.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals("\u5df2\u767b\u5f55", ((TextView) status.findViewById(R.id.tv_loginstatus)).getText().toString());
		click(status, R.id.btn_myorder);
		assertEquals(E_lifeOrderActivity.class.getName(), started(status).getComponent().getClassName());
		// Log out clears the session, starts a fresh login screen and finishes the status page.
		click(status, R.id.btn_logout);
		assertFalse(session.isLoggedIn());
		assertEquals(E_lifeLoginActivity.class.getName(), started(status).getComponent().getClassName());
		assertTrue(status.isFinishing());
	}

	@Test
	public void wrongPasswordAndNoServerAreRefused() throws Exception {
		String name = newName();
		StandIns.app.addUser(name, name, "pw1234");
		E_lifeLoginActivity login = start(E_lifeLoginActivity.class);
		login(login, name, "wrong1");
		waitForToast("\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef");
		assertFalse(login.isFinishing());
		assertFalse(SessionState.getInstance().isLoggedIn());
		// With the server stopped, the login gets the network error toast; finally restarts the
		// server so later tests reach it.
		StandIns.app.stop();
		try {
			login(start(E_lifeLoginActivity.class), name, "pw1234");
			waitForToast("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u767b\u9646...");
			assertFalse(SessionState.getInstance().isLoggedIn());
		} finally {
			StandIns.app.start();
		}
	}

	@Test
	public void eachBoxShowsAndStoresItsOwnFlagAndSavingOffKeepsNoName() throws Exception {
		E_lifeLoginActivity login = start(E_lifeLoginActivity.class);
		CheckBox save = login.findViewById(R.id.cb_saveinfo);
		CheckBox auto = login.findViewById(R.id.cb_autologin);
		// Both boxes start ticked.
		assertTrue(save.isChecked() && auto.isChecked());
		// unticking auto login leaves saving on; unticking saving also unticks auto login
		auto.performClick();
		SharedPreferences stored = app().getSharedPreferences("userdatafile", 0);
		assertTrue(stored.getBoolean("savenameandpassword", false));
		// The default of true makes this false come from the stored value.
		assertFalse(stored.getBoolean("autologin", true));
		// A new screen reads both flags back into its boxes.
		E_lifeLoginActivity again = start(E_lifeLoginActivity.class);
		assertTrue(((CheckBox) again.findViewById(R.id.cb_saveinfo)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.cb_autologin)).isChecked());
		// Auto login is ticked again before saving is unticked, so the assert shows that unticking
		// saving unticks auto login too.
		auto.performClick();
		save.performClick();
		assertFalse(auto.isChecked());
		again = start(E_lifeLoginActivity.class);
		assertFalse(((CheckBox) again.findViewById(R.id.cb_saveinfo)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.cb_autologin)).isChecked());
		// saving off: a login keeps no name
		String name = newName();
		StandIns.app.addUser(name, name, "pw1234");
		login(again, name, "pw1234");
		waitForToast("\u767b\u9646\u6210\u529f");
		// With saving off, the stored name is an empty string, not a missing key.
		assertEquals("", stored.getString("loginname", null));
	}
}
