/*
 * Checks the about screen: its version text, a check with no newer version, and the feedback and
 * back buttons. It also checks that only a higher version code brings an update offer, which No
 * closes without a download.
 */
package com.android.e_life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.android.e_life.feedback.E_lifeFeedbackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandIns;

public class E_lifeAboutActivityTest extends AppTestSupport {

	@Test
	public void aboutShowsVersionChecksOpensFeedbackAndCloses() throws Exception {
		E_lifeAboutActivity about = start(E_lifeAboutActivity.class);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		click(about, R.id.btn_checkforupdate);
		waitForToast("未发现新版本");
		click(about, R.id.btn_givefeedback);
		assertEquals(E_lifeFeedbackActivity.class.getName(), started(about).getComponent().getClassName());
		click(about, R.id.btn_back);
		assertTrue(about.isFinishing());
	}

	@Test
	public void onlyNewerVersionIsOfferedAndNoClosesTheOffer() throws Exception {
		int downloads = StandIns.update.downloads.get();
		try {
			// A lower version code must give the same no-update toast as the default one.
			StandIns.app.setNewestVersion(0, "0.9");
			click(start(E_lifeAboutActivity.class), R.id.btn_checkforupdate);
			waitForToast("未发现新版本");

			StandIns.app.setNewestVersion(2, "2.0");
			E_lifeAboutActivity about = start(E_lifeAboutActivity.class);
			click(about, R.id.btn_checkforupdate);
			waitFor("update dialog", () -> E_lifeActivityTest.updateOffered("2.0"));
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			E_lifeActivityTest.press(offer, AlertDialog.BUTTON_NEGATIVE);
			assertFalse(offer.isShowing());
			passTime(500);
			assertNull(started(about));
			// The count is compared with its value at the start, because every test shares the
			// update server.
			assertEquals(downloads, StandIns.update.downloads.get());
		} finally {
			// Restores the version the other tests expect, even after a failed assertion.
			StandIns.app.setNewestVersion(1, "1.0");
		}
	}
}
