package com.android.e_life.takeataxi.automaticly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.e_life.AppTestSupport;
import com.android.e_life.R;
import com.android.e_life.user.LocationHolder;
import com.android.e_life.user.MapSearchState;
import com.android.e_life.waiting.E_lifeWaitingActivity;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKPoiInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 18: nearby places for a taxi, and the waiting screen's taxi request (type 2). */
public class TakeATaxiAddressListActivityTest extends AppTestSupport {

	private static List<String> names(ListView rows) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows.getCount() - rows.getFooterViewsCount(); i++) {
			names.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_addrname)).getText().toString());
		}
		return names;
	}

	/** Back on the waiting screen, which stops its ads (they would go on fetching after the test). */
	static void leave(Activity waiting) {
		assertTrue(waiting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void nearbyPlacesSortedPagedAndTaxiTaken() throws Exception {
		setPosition(39.912000, 116.410000);
		TakeATaxiAddressListActivity list = launch(TakeATaxiAddressListActivity.class);
		ListView rows = list.findViewById(R.id.lv_address);
		waitFor("nearby places", () -> rows.getVisibility() == View.VISIBLE);
		assertEquals("北京市东城区云杉路8号附近", ((TextView) list.findViewById(R.id.tv_curlocation)).getText().toString());
		// within 2 km (the default), nearest first, whatever keyword found them
		assertEquals(Arrays.asList("和平里咖啡馆", "青桐酒店", "东桥银行营业厅", "安和超市", "明德学校", "华康医院", "金街商场"),
				names(rows));

		click(list, R.id.btn_addr_distance);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4); // <5公里: 11 places, 10 shown
		waitFor("places within 5 km", () -> rows.getVisibility() == View.VISIBLE);
		assertEquals(10, rows.getCount() - rows.getFooterViewsCount());
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		rows.performItemClick(null, 10, 10); // a tap on the loading footer opens nothing
		assertSame(picker, ShadowAlertDialog.getLatestAlertDialog());
		rows.setSelection(10); // scrolled to the footer
		waitFor("the footer shown", () -> rows.getLastVisiblePosition() == 10);
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("one more place", () -> rows.getCount() == 11 && rows.getFooterViewsCount() == 0);
		assertEquals(Arrays.asList("和顺里小区", "北环加油站", "松林公园", "西山路加油站"), names(rows).subList(7, 11));

		rows.performItemClick(null, 10, 10);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("西山路加油站", ((TextView) confirm.findViewById(R.id.tv_takeataxi_pos)).getText().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		E_lifeWaitingActivity waiting = follow(list, E_lifeWaitingActivity.class);
		waitFor("the driver and taxi", () -> toast() != null && toast().matches("司机：(王|李)师傅，车牌：京B\\d{5}"));
		leave(waiting);
	}

	/** Once the list has its places, chooses the distance and waits for the search's answer. */
	private static void within(TakeATaxiAddressListActivity list, int item) throws InterruptedException {
		View searching = list.findViewById(R.id.linearLayout_status);
		waitFor("the places", () -> searching.getVisibility() == View.INVISIBLE);
		click(list, R.id.btn_addr_distance);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		assertEquals(View.VISIBLE, searching.getVisibility());
		waitFor("the search", () -> searching.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void emptyResultTextGoesWhenPlacesCome() throws Exception {
		setPosition(39.905, 116.41); // the nearest place, 青桐酒店, is 608 m away
		TakeATaxiAddressListActivity list = launch(TakeATaxiAddressListActivity.class);
		TextView status = list.findViewById(R.id.tv_addrnum_status);
		within(list, 0); // <0.5公里
		assertEquals(View.VISIBLE, status.getVisibility());
		assertEquals("周边位置查询结果为空", status.getText().toString());
		within(list, 1); // <1公里
		assertEquals(View.INVISIBLE, status.getVisibility());
		ListView rows = list.findViewById(R.id.lv_address);
		assertEquals("青桐酒店", names(rows).get(0));
		boolean[] told = { false };
		rows.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0] = true;
			}
		});
		setPosition(39.85, 116.41); // a new fix, with no place within 1 km
		waitFor("the empty text", () -> status.getVisibility() == View.VISIBLE);
		assertTrue(told[0]); // the list is told, so no row of the last search stays
	}

	@Test
	public void placeAtTheUsersOwnPositionComesFirst() throws Exception {
		setPosition(39.914698, 116.424070); // at 华康医院, found after the 酒店 and 学校 places
		TakeATaxiAddressListActivity list = launch(TakeATaxiAddressListActivity.class);
		ListView rows = list.findViewById(R.id.lv_address);
		waitFor("nearby places", () -> rows.getVisibility() == View.VISIBLE);
		assertEquals("华康医院", names(rows).get(0));
	}

	@Test
	public void taxiRequestCityFallbackAndFailure() throws Exception {
		MKAddrInfo located = new MKAddrInfo();
		located.addressComponents = new MKAddrInfo.AddressComponents();
		located.addressComponents.city = "杭州";
		LocationHolder.getInstance().setAddr(located);
		MKPoiInfo place = new MKPoiInfo();
		place.name = "西溪酒店";
		place.city = " "; // a place without its city: the located city is sent
		place.pt = new GeoPoint(30276979, 120168957);
		MapSearchState.getInstance().setStartPoi(place);
		Intent taxi = new Intent().putExtra("UserInterestedData", 2);
		E_lifeWaitingActivity waiting = start(E_lifeWaitingActivity.class, taxi);
		waitForToast("司机：刘师傅，车牌：浙A34567");
		leave(waiting);

		place.city = "无锡"; // no dispatch centre there (8194, code 2)
		waiting = start(E_lifeWaitingActivity.class, taxi);
		waitForToast("无调度中心提供调度服务");
		leave(waiting);
	}
}
