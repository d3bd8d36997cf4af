/*
 * Checks the waiting screen's AdView under Robolectric. With a start place set in MapSearchState,
 * the screen shows a first ad and then fetches the next in turn. Once the screen is paused, the
 * shown bitmap no longer changes.
 */
package com.android.advertisement;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.android.e_life.AppTestSupport;
import com.android.e_life.R;
import com.android.e_life.user.MapSearchState;
import com.android.e_life.waiting.E_lifeWaitingActivity;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKPoiInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 22: ads on the waiting screen, fetched in turn while it shows. */
public class AdViewTest extends AppTestSupport {

	@Test
	public void adsFetchedInTurnWhileShownAndStoppedOnPause() throws Exception {
		// The start place goes into MapSearchState before the activity is built, so the screen has
		// it when it is created.
		MKPoiInfo place = new MKPoiInfo();
		place.name = "江畔酒店";
		place.city = "上海";
		place.pt = new GeoPoint(31230809, 121474369);
		MapSearchState.getInstance().setStartPoi(place);
		ActivityController<E_lifeWaitingActivity> waiting = Robolectric.buildActivity(E_lifeWaitingActivity.class,
				new Intent(app(), E_lifeWaitingActivity.class).putExtra("UserInterestedData", 2)).setup();
		AdView ad = waiting.get().findViewById(R.id.ad_view);
		// Waiting for lastIndex to reach 0 and then 1 shows that ads arrive one after another.
		waitFor("the first ad", () -> ad.getVisibility() == View.VISIBLE && ad.lastIndex == 0);
		assertNotNull(((BitmapDrawable) ad.getDrawable()).getBitmap());
		waitFor("the next ad", () -> ad.lastIndex == 1);

		waiting.pause();
		passTime(300); // an ad already on its way
		// The bitmap is read after the 300 ms, so an ad already in flight at pause has landed and
		// only later changes count.
		Bitmap shown = ((BitmapDrawable) ad.getDrawable()).getBitmap();
		passTime(2500); // longer than the 2 s between ads
		shadowOf(Looper.getMainLooper()).idle(); // an ad fetched meanwhile would show now
		// assertSame compares the very Bitmap object, so even a new copy of the same image would
		// fail.
		assertSame(shown, ((BitmapDrawable) ad.getDrawable()).getBitmap());
	}
}
