/*
 * Tests the city list's two ways into the call-centre screen. A hot city opens the screen headed
 * by that city, with the in-province city grid hidden and one call centre listed. A province is
 * reached through a region's expanded row and opens with IsCity set to false. Its city grid then
 * puts a city in the header, and Back brings the province view back without closing the screen.
 * Before each tap, the test waits until the list or grid holds a child at the tapped position.
 */
package com.android.e_life.takeataxi.manually;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.e_life.AppTestSupport;
import com.android.e_life.R;

import org.junit.Test;

/** Job 20: taking a taxi by city, from hot cities or a province's city grid. */
public class CityListActivityTest extends AppTestSupport {

	/**
	 * performItemClick needs the child view. getChildAt counts only the visible children, so the
	 * first visible position is subtracted: position 2 with position 0 first visible gives child
	 * 2. The position also serves as the item id.
	 */
	private static void tap(AdapterView<?> grid, int position) {
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
	}

	private static String header(CallCenterListActivity centres) {
		// The call-centre screen shows either the city or the province in this view.
		return ((TextView) centres.findViewById(R.id.textView_Province)).getText().toString();
	}

	@Test
	public void hotCityOpensItsCallCentres() throws Exception {
		CityListActivity cities = launch(CityListActivity.class);
		GridView hot = cities.findViewById(R.id.gridView_HotCity);
		// More than one child means position 1 exists to be tapped.
		waitFor("hot cities", () -> hot.getChildCount() > 1);
		tap(hot, 1);
		assertEquals("上海", toast());
		CallCenterListActivity centres = follow(cities, CallCenterListActivity.class);
		assertEquals("上海", header(centres));
		assertEquals(View.GONE, centres.findViewById(R.id.gridView_CityInProvince).getVisibility());
		assertEquals(1, ((ListView) centres.findViewById(R.id.listView_CallCenter)).getCount());
	}

	@Test
	public void provinceGridSlidesCityInAndBack() throws Exception {
		CityListActivity cities = launch(CityListActivity.class);
		ExpandableListView regions = cities.findViewById(R.id.expandableListView_CityList);
		waitFor("regions", () -> regions.getChildCount() > 2);
		tap(regions, 2); // 华东地区 opens its provinces
		// A lambda can only capture effectively final locals, so a one-element array carries the
		// grid out of the wait.
		GridView[] provinces = new GridView[1];
		// The province grid sits inside the expanded region row, so it is looked up again on each
		// poll until it exists and has a third child.
		waitFor("the region's provinces", () -> (provinces[0] = (GridView) regions.findViewById(R.id.gridView_CityChild)) != null
				&& provinces[0].getChildCount() > 2);
		tap(provinces[0], 2); // 浙江省
		// peekNextStartedActivity reads the intent without taking it off the queue. With a default
		// of true, a missing extra also fails.
		assertFalse(shadowOf(cities).peekNextStartedActivity().getBooleanExtra("IsCity", true));
		CallCenterListActivity centres = follow(cities, CallCenterListActivity.class);
		assertEquals("浙江省", header(centres));
		GridView grid = centres.findViewById(R.id.gridView_CityInProvince);
		waitFor("the province's cities", () -> grid.getChildCount() > 2);

		tap(grid, 2); // 杭州 slides the grid out and heads the screen
		waitFor("the city", () -> "杭州".equals(header(centres)) && grid.getVisibility() == View.GONE);
		// A true result means the screen handled Back itself.
		assertTrue(centres.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		waitFor("the province again", () -> "浙江省".equals(header(centres)) && grid.getVisibility() == View.VISIBLE);
		// Here Back only returns to the province and does not close the screen.
		assertFalse(centres.isFinishing());
	}
}
