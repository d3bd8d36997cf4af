/*
 * Lists a fixed set of benefit categories and shows the current city, locating it through the
 * shared LocationService when no address is held. onResume passes this activity to getInstance,
 * which makes it the service's context. A location fix then reaches onLocation and is passed on to
 * reverseGeocode. The resolved city arrives in onAddress, which writes it to the label and closes
 * the dialog, and errors arrive in onStatus. onResume assigns the service field before onPause
 * uses it to stop locating. Tapping a row opens the detail screen, using the label's current text
 * as the city.
 */
package com.android.e_life.benefit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.e_life.R;
import com.android.e_life.location.AddressCallback;
import com.android.e_life.location.LocationCallback;
import com.android.e_life.location.LocationService;
import com.android.e_life.location.StatusCallback;
import com.android.e_life.user.LocationHolder;
import com.android.e_life.util.ToastUtil;
import com.baidu.mapapi.MKAddrInfo;

import java.util.ArrayList;
import java.util.List;

public class FindBenefitListActivity extends Activity implements
		AdapterView.OnItemClickListener, LocationCallback, AddressCallback,
		StatusCallback {
	// 类别列表
	private ListView categoryListView = null;
	// 类别这列Adapter
	private BenefitCategoryAdapter categoryAdapter = null;
	// 定位服务
	private LocationService locationService = null;
	// 进度条
	private ProgressDialog progressDialog = null;

	@Override
	public final void onLocation(Location location) {
		// 反地址编码
		locationService.reverseGeocode(location);
	}

	@Override
	public final void onAddress(MKAddrInfo item) {
		((TextView) findViewById(R.id.tv_curcity))
				.setText(item.addressComponents.city);
		progressDialog.dismiss();
	}

	@Override
	public final void onStatus(String state, boolean error) {
		// Only errors change the screen. Progress and success statuses reach this method too, but
		// they are ignored.
		if (true == error) {
			((TextView) findViewById(R.id.tv_curcity))
					.setText(getResources()
							.getString(R.string.cur_location_unknown));
			// 已有定位结果时不显示进度条
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			ToastUtil.showToast("网络状况不佳，请稍后重试", FindBenefitListActivity.this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.findbenefit_layout);

		// 初始化定位当前城市相关参数
		TextView tvCurcity = (TextView) findViewById(R.id.tv_curcity);
		// If an address is already held, the label is filled at once. onResume checks the same
		// holder to decide whether to start locating.
		LocationHolder locationHolder = LocationHolder.getInstance();
		if (true == locationHolder.hasAddr()) {
			// 已有定位结果，无须重复定位
			tvCurcity.setText(locationHolder.getCity());
		}

		categoryListView = (ListView) findViewById(R.id.lv_benefitcategory);

		// 初始化类别列表内容
		List categoriesData = new ArrayList();
		categoriesData.add("美食");
		categoriesData.add("购物");
		categoriesData.add("休闲娱乐");
		categoriesData.add("酒店");
		categoriesData.add("咖啡");
		categoriesData.add("运动健身");
		categoriesData.add("丽人");
		categoriesData.add("电影");
		// The activity is passed both as the owning activity and as the context used for
		// inflation.
		categoryAdapter = new BenefitCategoryAdapter(FindBenefitListActivity.this, FindBenefitListActivity.this, categoriesData);
		categoryListView.setAdapter(categoryAdapter);
		categoryListView.setOnItemClickListener(this);
	}

	/**
	 * Opens the tapped category's detail screen for the city shown.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		String category = (String) categoryAdapter.getItem(position);
		Intent intent = new Intent(FindBenefitListActivity.this, BenefitCategoryDetailListActivity.class);
		// The city sent is whatever the label shows at the moment of the tap. If locating has not
		// finished or has failed, that is the layout's initial text or the unknown-location
		// string.
		intent.putExtra("City", ((TextView) findViewById(R.id.tv_curcity)).getText().toString());
		intent.putExtra("BenefitCategory", category);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly and consumes the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Location updates, the map engine and the locating dialog stop whenever the screen leaves the
	 * foreground; onResume starts them again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// 停止位置服务
		locationService.stopLocation();
		locationService.stopMap();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 启动位置服务
		locationService = LocationService.getInstance(this);
		// The map engine is initialized only once for the shared instance; later calls see
		// isInitialized and skip it.
		if (false == locationService.isInitialized()) {

			String apiKey = getResources().getString(R.string.BAIDU_MAP_APIKEY);
			locationService.initMap(apiKey);
		}

		LocationHolder locationHolder = LocationHolder.getInstance();
		// With no held address, the engine and location updates are started and a cancelable
		// dialog is shown. Cancelling the dialog finishes the activity through
		// BenefitCancelListener.
		if (false == locationHolder.hasAddr()) {
			// 没有定位结果时进行定位
			locationService.startMap();
			locationService.startLocation();
			progressDialog = ProgressDialog.show(FindBenefitListActivity.this,
					"", "定位中，请稍后...");
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new BenefitCancelListener(this));
		}
	}

}
