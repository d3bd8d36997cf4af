/*
 * Checks that the welcome screen logs in against the app server from a saved name and password
 * with auto-login on. It must fill SessionState with the user's id and nickname and open the main
 * screen.
 */
package com.android.e_life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.e_life.user.Preferences;
import com.android.e_life.user.SessionState;

import org.junit.Test;

import stubs.StandIns;

public class E_LifeWelcomeActivityTest extends AppTestSupport {

	@Test
	public void savedNameWithAutoLoginLogsInAndOpensMainScreen() throws Exception {
		String name = newName();
		int id = StandIns.app.addUser(name, "小王", "pw1");
		Preferences preferences = Preferences.getInstance();
		preferences.setLoginName(name);
		preferences.setLoginPassword("pw1");
		preferences.setAutoLogin(true);

		E_LifeWelcomeActivity welcome = start(E_LifeWelcomeActivity.class);
		follow(welcome, E_lifeActivity.class);
		// The main screen's version check is waited out so its background task does not carry into
		// the next test.
		E_lifeActivityTest.checkDone();
		assertTrue(welcome.isFinishing());
		assertEquals("登陆成功", toast());
		SessionState session = SessionState.getInstance();
		assertTrue(session.isLoggedIn());
		assertEquals(id, session.getUserId());
		assertEquals("小王", session.getNickname());
	}
}
