/*
 * Exercises the main screen's update check and options menu. It covers the check at start-up and
 * on request, the offer of a newer version with its download and install request, a broken
 * download, and the update period that decides whether start-up checks at all. Tests that change
 * the app server's newest version or stop a server restore it in finally, so later tests see the
 * defaults. updateOffered, press and checkDone are also used by the welcome and about tests.
 */
package com.android.e_life;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.android.e_life.feedback.E_lifeFeedbackActivity;
import com.android.e_life.login.E_lifeLoginActivity;
import com.android.e_life.order.E_lifeOrderActivity;
import com.android.e_life.settings.E_LifeSettingsActivity;
import com.android.e_life.user.Preferences;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;

import stubs.StandIns;

public class E_lifeActivityTest extends AppTestSupport {

	/**
	 * Milliseconds in a day, used to date the last update 8 and 40 days back.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/**
	 * True only while the newest dialog is showing and its message names this exact version, so an
	 * offer for another version does not count.
	 */
	static boolean updateOffered(String version) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing()
				&& ("有新版本" + version + "可以提供下载，是否需要更新?").equals(shadowOf(dialog).getMessage());
	}

	/** Clicks a dialog button; the dialog runs its listener from the main looper. */
	static void press(AlertDialog dialog, int which) {
		assertTrue(dialog.getButton(which).performClick());
		// Idling runs the listener now, so callers can check the dialog and what the listener
		// started straight after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newerVersionAtStartIsDownloadedAndInstalled() throws Exception {
		StandIns.app.setNewestVersion(2, "2.0");
		// Read before the start so only this test's download is counted.
		int downloads = StandIns.update.downloads.get();
		try {
			E_lifeActivity main = start(E_lifeActivity.class);
			waitFor("update dialog", () -> updateOffered("2.0"));
			press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
			Dialog progress = ShadowDialog.getLatestDialog();
			// After OK, the latest dialog must be the download's progress dialog, not the offer.
			assertTrue(progress instanceof ProgressDialog);
			assertEquals("下载新版本", shadowOf(progress).getTitle());

			waitFor("install request", () -> shadowOf(main).peekNextStartedActivity() != null);
			Intent install = started(main);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The install intent points at the saved file, whose bytes must equal the update
			// server's payload exactly.
			assertArrayEquals(StandIns.update.payload, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
			assertFalse(progress.isShowing());
			assertEquals(downloads + 1, StandIns.update.downloads.get());
		} finally {
			StandIns.app.setNewestVersion(1, "1.0");
		}
	}

	@Test
	public void downloadBrokenOffIsNotInstalled() throws Exception {
		StandIns.app.setNewestVersion(2, "2.0");
		// The update server is stopped to free its port; reuse-address lets a plain socket bind it
		// right away and answer badly.
		StandIns.update.stop();
		try (ServerSocket site = new ServerSocket()) {
			site.setReuseAddress(true);
			site.bind(new InetSocketAddress("127.0.0.1", StandIns.update.getPort()));
			Thread answer = new Thread(() -> {
				try (Socket s = site.accept()) {
					s.getInputStream().read(new byte[4096]); // the request
					// 2 of the 1000 bytes it announces, then the connection closes
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\nPK".getBytes("US-ASCII"));
				} catch (IOException e) {
					// Wrapped because the lambda cannot throw a checked exception; it only ends
					// the answering thread.
					throw new IllegalStateException(e);
				}
			});
			answer.start();
			E_lifeActivity main = start(E_lifeActivity.class);
			waitFor("update dialog", () -> updateOffered("2.0"));
			press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
			// A body shorter than its Content-Length must end in the failure toast with no install
			// request.
			waitForToast("更新失败");
			assertNull(started(main));
			// Waits at most 2 s for the answering thread, so a connection that never came cannot
			// hang the test.
			answer.join(2000);
		} finally {
			StandIns.update.start();
			StandIns.app.setNewestVersion(1, "1.0");
		}
	}

	@Test
	public void menuOpensItsScreensAndUpdateToldOnlyWhenAsked() throws Exception {
		E_lifeActivity main = start(E_lifeActivity.class);
		checkDone();
		assertNull(toast()); // the start-up check with no newer version stays silent

		RoboMenu menu = new RoboMenu(main);
		// The menu is built on a RoboMenu so each item can be found by id and selected without
		// showing a menu.
		main.onCreateOptionsMenu(menu);
		Object[][] items = { { R.id.about_menu, E_lifeAboutActivity.class }, { R.id.myorder_menu, E_lifeOrderActivity.class },
				{ R.id.response_emnu, E_lifeFeedbackActivity.class }, { R.id.setting_menu, E_LifeSettingsActivity.class },
				{ R.id.login_menu, E_lifeLoginActivity.class } };
		for (Object[] item : items) {
			// started takes each intent off the queue, so each item is checked against the intent
			// its own selection started.
			main.onOptionsItemSelected(menu.findItem((Integer) item[0]));
			assertEquals(((Class<?>) item[1]).getName(), started(main).getComponent().getClassName());
		}
		main.onOptionsItemSelected(menu.findItem(R.id.rectoyourfriends_menu));
		Intent chooser = started(main);
		// Recommending goes through a chooser whose EXTRA_INTENT holds the ACTION_SEND text.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("推荐您使用"));

		main.onOptionsItemSelected(menu.findItem(R.id.logout_menu));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出程序吗?", shadowOf(exit).getMessage());
		press(exit, AlertDialog.BUTTON_NEGATIVE); // never OK: it ends the process
		assertFalse(exit.isShowing());

		main.onOptionsItemSelected(menu.findItem(R.id.update_menu));
		// A check asked for from the menu toasts its result even when nothing is newer, unlike the
		// silent start-up check.
		waitForToast("未发现新版本");
	}

	@Test
	public void startUpCheckFollowsUpdatePeriod() throws InterruptedException {
		DateFormat format = DateFormat.getInstance();
		long now = System.currentTimeMillis();
		String today = format.format(new Date(now));
		// Period 0 checks on every start; 1 skips a check dated today but checks after 8 days; 2
		// skips today but checks after 40 days.
		assertTrue(checksAtStart("0", today));
		assertFalse(checksAtStart("1", today));
		assertTrue(checksAtStart("1", format.format(new Date(now - 8 * DAY))));
		assertFalse(checksAtStart("2", today));
		assertTrue(checksAtStart("2", format.format(new Date(now - 40 * DAY))));
		// An unparseable stored time does not start a check with period 1, while an empty one does
		// (next test).
		assertFalse(checksAtStart("1", "not a time"));
	}

	@Test
	public void answeredCheckIsStoredSoAWeeklyPeriodSkipsTheNextStart() throws Exception {
		// With an empty last time, period 1 checks, and the answered check writes the current time
		// under lastupdatetime.
		assertTrue(checksAtStart("1", ""));
		String stored = app().getSharedPreferences("userdatafile", 0).getString("lastupdatetime", "");
		// The stored time must parse with the default DateFormat and lie within two minutes of
		// now.
		assertTrue(stored, Math.abs(DateFormat.getInstance().parse(stored).getTime() - System.currentTimeMillis()) < 120000);
		((E_LifeApplication) app()).onCreate(); // the next start loads the settings saved
		// With period 1 and a time from just now, the reloaded settings skip the start-up check.
		assertFalse(checksAtStart());
	}

	private static boolean checksAtStart(String period, String lastUpdateTime) throws InterruptedException {
		Preferences.getInstance().setUpdatePeriod(period);
		Preferences.getInstance().setLastUpdateTime(lastUpdateTime);
		return checksAtStart();
	}

	private static boolean checksAtStart() throws InterruptedException {
		// Shown dialogs are counted before the start; one more afterwards means a check began.
		int shown = ShadowDialog.getShownDialogs().size();
		start(E_lifeActivity.class);
		// The count is compared right after setup, so a check is seen only if its dialog shows
		// during creation.
		if (ShadowDialog.getShownDialogs().size() == shown) {
			return false;
		}
		checkDone();
		return true;
	}

	/** Waits until the main screen's version check has its reply (so its task ends with the test). */
	static void checkDone() throws InterruptedException {
		// The latest dialog must be the check dialog; any other fails the cast or the message
		// assertion.
		Dialog check = ShadowDialog.getLatestDialog();
		assertEquals("检测新版本...", shadowOf((AlertDialog) check).getMessage());
		waitFor("version check", () -> !check.isShowing());
	}

	@Test
	public void noServerTellsCheckFailed() throws Exception {
		// With the app server stopped, the check must end in the failure toast and close its
		// dialog.
		StandIns.app.stop();
		try {
			start(E_lifeActivity.class);
			Dialog check = ShadowDialog.getLatestDialog();
			waitForToast("网络连接异常，检测更新失败...");
			assertFalse(check.isShowing());
		} finally {
			StandIns.app.start();
		}
	}
}
