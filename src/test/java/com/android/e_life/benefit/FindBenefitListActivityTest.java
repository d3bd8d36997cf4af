/*
 * Checks the benefit list screen with the position set in 杭州. The first test waits for the located
 * city, expects the locating dialog closed and eight categories, then taps one. It expects the tap
 * to start the category detail screen with the city and category as extras, and that screen's
 * title to join the two. The second test pauses and resumes the screen while it is still locating
 * and expects just one dialog to be showing.
 */
package com.android.e_life.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.e_life.AppTestSupport;
import com.android.e_life.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 21: benefits in the located city, by category. */
public class FindBenefitListActivityTest extends AppTestSupport {

	@Test
	public void locatedCityShownAndCategoryOpensItsDetail() throws Exception {
		// The latitude and longitude place the phone in 杭州, the city name the test then waits for.
		setPosition(30.275000, 120.165000);
		FindBenefitListActivity benefits = launch(FindBenefitListActivity.class);
		TextView city = benefits.findViewById(R.id.tv_curcity);
		// Locating ends asynchronously, so the city text is polled rather than read once.
		waitFor("the located city", () -> "杭州".contentEquals(city.getText()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // 定位中 closed
		ListView categories = benefits.findViewById(R.id.lv_benefitcategory);
		assertEquals(8, categories.getCount());

		// Position and id are both 3; the extras below show that this row is 酒店.
		categories.performItemClick(null, 3, 3);
		Intent detail = shadowOf(benefits).peekNextStartedActivity();
		assertEquals("杭州", detail.getStringExtra("City"));
		assertEquals("酒店", detail.getStringExtra("BenefitCategory"));
		// The detail title is the city followed by the category, here 杭州 and 酒店.
		BenefitCategoryDetailListActivity screen = follow(benefits, BenefitCategoryDetailListActivity.class);
		assertEquals("杭州酒店", ((TextView) screen.findViewById(R.id.tv_categorydetailtitle)).getText().toString());
	}

	@Test
	public void leavingAndComingBackWhileLocatingShowsOneDialog() {
		// setup() takes the screen through create, start and resume, and no position arrives in
		// between, so the screen is still locating.
		ActivityController<FindBenefitListActivity> benefits = Robolectric.buildActivity(FindBenefitListActivity.class).setup();
		benefits.pause().resume(); // no fix yet: 定位中 again
		// Only dialogs still showing are counted, so an earlier dismissed one does not fail the
		// test; a second locating dialog would make the count 2.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
	}
}
