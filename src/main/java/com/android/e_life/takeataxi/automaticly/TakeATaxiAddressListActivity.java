/*
 * Shows POIs near the user's position, sorted by distance and listed ten at a time, and lets the
 * user pick one as a start point or change the search radius. Locating runs as a chain. onResume
 * starts the shared LocationService, onLocation stores the fix and posts an address request to
 * TaxiAddressHandler, and onAddress posts the nearby search, whose results reach onPoi. onPoi
 * sorts every result into allPois and moves the nearest into nearbyPois, the adapter's list.
 * Scrolling onto the loading footer posts a load-more message that moves the next ten.
 */
package com.android.e_life.takeataxi.automaticly;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.e_life.R;
import com.android.e_life.location.AddressCallback;
import com.android.e_life.location.LocationCallback;
import com.android.e_life.location.LocationService;
import com.android.e_life.location.PoiCallback;
import com.android.e_life.location.StatusCallback;
import com.android.e_life.user.LocationHolder;
import com.android.e_life.util.ToastUtil;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;

import java.util.ArrayList;

public class TakeATaxiAddressListActivity extends Activity implements
		OnScrollListener, OnItemClickListener, LocationCallback,
		AddressCallback, PoiCallback, StatusCallback {

	private static final String TAG = "TakeATaxiAddressListActivity";

	// 关键字
	static final String[] keyWords = new String[] { "园", "酒店", "学校", "医院",
			"咖啡", "商场", "加油站", "超市", "银行", "小区" }; 

	// 距离值
	static final int[] distances = {500, 1000, 2000, 3000, 5000};

	ListView addressList = null;
	AddressAdapter adapter = null;
	/**
	 * Rows on screen, in distance order; the adapter holds this same object, so it is cleared and
	 * refilled in place and never replaced.
	 */
	ArrayList nearbyPois = null;
	/**
	 * All sorted results of the last search. Entries moved to nearbyPois are set to null rather
	 * than removed, so size() stays the total and nearbyPois.size() is the index of the next entry
	 * to show.
	 */
	ArrayList allPois = null;
	/**
	 * Adapter position of the last visible item at the latest scroll event; it equals the row
	 * count when the loading footer is on screen.
	 */
	private int lastVisibleIndex = 0;
    
	private boolean pendingRequest = false;
	
	/**
	 * Assigned in onResume from the shared instance; onPause, onStatus and TaxiAddressHandler use
	 * it afterwards.
	 */
	LocationService locationService = null;
	
	/**
	 * Message codes that TaxiAddressHandler switches on. scheduleSearch and onLocation post the
	 * first two after 100 ms, and onScrollStateChanged posts load-more after 300 ms.
	 */
	static final int TAXI_ADDRESS_LIST_ONGETADDRESS = 0; 
	static final int TAXI_ADDRESS_LIST_POISEARCH = 1; 
	static final int TAXI_ADDRESS_LIST_LOADMORE = 4097; 

	LinearLayout loadingFooter = null;
	
	/**
	 * Index into distances and into the dialog labels, so a new screen starts at 2000 metres.
	 */
	int distanceIndex = 2;
	
	/**
	 * The start is set in onResume and the end in onAddress; the difference is shown in seconds,
	 * so 1500 ms appears as 1.5.
	 */
	private long locateStartTime = 0;
	private long locateEndTime = 0;
	
	/**
	 * Runs the search 100 ms later through the handler rather than inside the calling callback.
	 */
	final void scheduleSearch(){
		Message msg = Message.obtain();
		msg.what = TakeATaxiAddressListActivity.TAXI_ADDRESS_LIST_POISEARCH;
		handler.sendMessageDelayed(msg, 100);
	}
	private Handler handler = new TaxiAddressHandler(this);

	private void showCurrentLocation(String curAddress) {
		TextView curLocationTV = (TextView) findViewById(R.id.tv_curlocation);
		curLocationTV.setText(curAddress + "附近");
	}
	
	/**
	 * The fix is stored before the address lookup is deferred to the handler, which reads it
	 * back from LocationHolder.
	 */
	@Override
	public final void onLocation(Location curLocation) {
		Log.i(TAG, "============OnCurrentLocation==============");
		Log.i(TAG, "OnCurrentLocation   curLocation = " + curLocation);
		LocationHolder.getInstance().setLocation(curLocation);
		
		Message msg = Message.obtain();
		msg.what = TakeATaxiAddressListActivity.TAXI_ADDRESS_LIST_ONGETADDRESS;
		handler.sendMessageDelayed(msg, 100);
	}
	
	/**
	 * Stores and shows the address, then starts the nearby search.
	 */
	@Override
	public final void onAddress(MKAddrInfo addrInfo){
		Log.i(TAG, "============OnGetAddrResult==============");
		LocationHolder.getInstance().setAddr(addrInfo);
		// The address text is shown followed by "附近".
		showCurrentLocation(addrInfo.strAddr);
		
		locateEndTime = System.currentTimeMillis();
		ToastUtil.show("定位消耗时间： " +((double)(locateEndTime - locateStartTime)/1000 +"秒"), TakeATaxiAddressListActivity.this);
		Log.i(TAG,"=======定位消耗时间:" + (double)(locateEndTime - locateStartTime)/1000 +"秒=========");

		scheduleSearch();
	}
	
	/**
	 * Hides the status area, shows the search and distance buttons, then flattens the POI lists of
	 * every sub-result into allPois. It sorts them by distance from the stored location and moves
	 * up to ten of the nearest into nearbyPois.
	 */
	@Override
	public final void onPoi(MKPoiResult poiResult, int iError) {
		Log.i(TAG, "============OnGetPoiResult==============");
		
		LinearLayout statusLayout = (LinearLayout) findViewById(R.id.linearLayout_status);
		statusLayout.setVisibility(View.INVISIBLE);
		
		Button searchButton = (Button) findViewById(R.id.btn_addr_search);
		searchButton.setVisibility(View.VISIBLE);
		
		Button distanceButton = (Button) findViewById(R.id.btn_addr_distance);
		distanceButton.setVisibility(View.VISIBLE);

		// allPois只保留排序好的所有的poi信息
		allPois.clear();
		
		// nearbyPois代表用来显示的附近的10条poi信息
		nearbyPois.clear();
		
		// Each entry of the multi result is read as an MKPoiResult of its own; null entries and
		// null POI lists are skipped.
		ArrayList poiResultList = poiResult.getMultiPoiResult();
		int poiResCount = poiResultList.size();
		
		for(int i = 0; i<poiResCount; i++){
			MKPoiResult poiRes = (MKPoiResult) poiResultList.get(i);
			if (poiRes == null)
				continue;
			
			ArrayList mkPoiList = poiRes.getAllPoi();
			if (mkPoiList == null)
				continue;
			
			for(int j=0, p=mkPoiList.size(); j<p; j++){
				MKPoiInfo currentPoi = (MKPoiInfo) mkPoiList.get(j);
				
				allPois.add(currentPoi);
			}
		}
		
		// allPois 冒泡排序
		GeoPoint userLocation = LocationHolder.getInstance().getGeoPoint();
		
		// A bubble sort, ascending by distance, that recomputes both distances at every
		// comparison; it swaps only on a strict greater-than, so ties keep their order. Example:
		// distances 300, 100, 200 become 100, 300, 200 and then 100, 200, 300 in the first pass.
		int iPoiCount = allPois.size();
		MKPoiInfo tempPoi = null;
		for(int i=0; i<iPoiCount; i++)
		{
			for(int j=0; j<iPoiCount - i - 1; j++)
			{
				MKPoiInfo poi1 = (MKPoiInfo) allPois.get(j);
				float fFirstDistance = LocationService.getDistance(userLocation, poi1.pt);
				
				MKPoiInfo poi2 = (MKPoiInfo) allPois.get(j+1);
				float fSeconddistance = LocationService.getDistance(userLocation, poi2.pt);
				
				if (fFirstDistance > fSeconddistance )
				{
					tempPoi = poi1;
					
					allPois.set(j, poi2);
					allPois.set(j+1, tempPoi);
				}
			}
		}
		
		// 将前10条poi信息加入nearbyPois并将从allPois中清除掉
		int iShowPoiCount = 10;
		// With 4 results all four move; with 25, indices 0 to 9 move and are set to null, leaving
		// 15 for load-more.
		for(int i=0; (i<iShowPoiCount) && (i<iPoiCount); i++)
		{
			// 拷贝到nearbyPois
			MKPoiInfo topPoi = (MKPoiInfo) allPois.get(i);
			nearbyPois.add(topPoi);

			// 清除allPois中
			allPois.set(i, null);
		}

		int iNearByPoi = nearbyPois.size();
		if (iNearByPoi > 0)
		{
			// 判断显示Footer信息
			int iAllPois = allPois.size();
			// allPois.size() still counts the moved entries, so a total of 10 or fewer means
			// everything is already shown and the footer is dropped; 8 results remove it, 25 keep
			// it.
			if(iAllPois <= 10 && addressList.getFooterViewsCount() > 0){
				addressList.removeFooterView(loadingFooter);
			}
			
			addressList.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_addrnum_status).setVisibility(View.INVISIBLE);
			
	        adapter.notifyDataSetChanged();
	        
	        addressList.requestFocusFromTouch();
			
		}
		else
		{
			TextView tvStatus = (TextView) findViewById(R.id.tv_addrnum_status);
			tvStatus.setVisibility(View.VISIBLE);
			tvStatus.setText("周边位置查询结果为空");
			// With nothing found, the list stays hidden and only the empty-result status text is
			// shown.
			addressList.removeFooterView(loadingFooter);
			adapter.notifyDataSetChanged();
		}
	}
	

	@Override
	// 网络状态相关的消息处理接口
	public final void onStatus(String statusMessage, boolean bError) {
		TextView textView = (TextView) findViewById(R.id.tv_locatingstatus);
		textView.setText(statusMessage);
		
		// An error ends the wait by swapping the spinner for the error icon and stopping location
		// and map; onResume starts them again.
		if(bError){
			ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar_locating);
			progressBar.setVisibility(View.INVISIBLE);
			
			ImageView imageView = (ImageView) findViewById(R.id.imageView_error);
			imageView.setVisibility(View.VISIBLE);
			
			ToastUtil.show("网络状况不佳，请稍后重试", TakeATaxiAddressListActivity.this);
			Log.i(TAG, "网络状况不佳，请稍后重试");
			
			//释放定位功能
			locationService.stopLocation();
			locationService.stopMap();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.takeataxi_automatically_addrlist_layout);
		
		// Both lists are created before the adapter wraps nearbyPois and before any callback or
		// handler message can fill them.
		allPois = new ArrayList();
		nearbyPois = new ArrayList();
		
		ImageView imageView = (ImageView) findViewById(R.id.imageView_error);
		imageView.setVisibility(View.INVISIBLE);
		
		
		TextView tvStatus = (TextView) findViewById(R.id.tv_addrnum_status);
		tvStatus.setVisibility(View.INVISIBLE);
		
		Button searchButton = (Button) findViewById(R.id.btn_addr_search);
		searchButton.setVisibility(View.INVISIBLE);
		
		Button distanceButton = (Button) findViewById(R.id.btn_addr_distance);
		distanceButton.setVisibility(View.INVISIBLE);
		distanceButton.setOnClickListener(new DistanceButtonListener(this));
		
		//设置底部加载提示
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingFooter = (LinearLayout) inflater.inflate(R.layout.takeataxi_automatically_addrloadinglayout, null);
		
		addressList = (ListView) findViewById(R.id.lv_address);
		addressList.setVisibility(View.INVISIBLE);
		
		addressList.addFooterView(loadingFooter);
	    adapter = new AddressAdapter(this, this, nearbyPois);
	    addressList.setAdapter(adapter);
	    addressList.setOnScrollListener(this);

	    addressList.setOnItemClickListener(this);
	    
	    //如果已定位，则显示在TextView中并且开始查询
	    LocationHolder holder = LocationHolder.getInstance();
	    // With an address already stored, locating is skipped and the search is posted at once;
	    // onResume checks the same flag and then starts no location request.
	    if (holder.hasAddr()) {
			showCurrentLocation(holder.getAddress());
			onStatus("查询周边位置...", false);
			scheduleSearch();
		}	
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
			case 1: 
			{
				
			    AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    builder.setTitle("距离");
			    builder.setCancelable(true);
			    
			    CharSequence[] items = {"<0.5公里", "<1公里", "<2公里", "<3公里", "<5公里"};
			    // distanceIndex marks the current choice. The five labels match distances one for
			    // one, so DistanceChoiceListener can store which directly as the index.
			    builder.setSingleChoiceItems(items, distanceIndex, new DistanceChoiceListener(this));
			    
			    dialog = builder.create();
			}
	        	
				break;
	
			default:
				dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The position indexes nearbyPois, the adapter's list; the loading footer comes after it.
		if (position >= nearbyPois.size())
			return;
		MKPoiInfo item = (MKPoiInfo) nearbyPois.get(position);
	    Log.i(TAG,item.name);
	    
	    // The dialog names the tapped POI; confirming hands that POI to PoiConfirmListener, and
	    // cancelling does nothing.
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View dialogView = inflater.inflate(R.layout.query_takeataxi_layout, null);
	    
	    TextView tvPosition = (TextView) dialogView.findViewById(R.id.tv_takeataxi_pos);
	    tvPosition.setText(item.name);	    
	    builder.setView(dialogView);
	    
	    builder.setPositiveButton("确定",  new PoiConfirmListener(this, item));

	    builder.setNegativeButton("取消", new PoiCancelListener(this)); 	
	    
	    AlertDialog ad = builder.create();
	    
	    ad.show();
	}
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back closes this screen and consumes the key; any other key gets the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {  
    		this.finish();
    		return true;
    	}	
    	return super.onKeyDown(keyCode, event);
    }
	
    /** 当Activity失去焦点时 **/
    @Override
    protected void onPause() {
    	super.onPause();
    	// Stops location and map while the screen is not in front; onResume restarts the map, and
    	// starts locating only if no address is stored.
    	locationService.stopLocation();
    	locationService.stopMap();
    }

    /** 当Activity重新获得焦点时 **/
    @Override
    protected void onResume() {
    	super.onResume();

	    // locate current location
	    locationService = LocationService.getInstance(this);
		// The shared service is initialised once with the API key from resources; later resumes
		// only start the map.
		if (!locationService.isInitialized()) {
	        String apiKey = getResources().getString(R.string.BAIDU_MAP_APIKEY);
	        locationService.initMap(apiKey);
	    }        
	      
	    // Timing starts here and ends in onAddress, so it covers locating plus reverse geocoding.
	    locateStartTime = System.currentTimeMillis();
	    locationService.startMap();

	    
	    LocationHolder holder = LocationHolder.getInstance();
	    if (!holder.hasAddr()){
	    	locationService.startLocation();
	    	
		    //隐藏错误位置图标
		    ImageView imageView = (ImageView) findViewById(R.id.imageView_error);
		    imageView.setVisibility(View.INVISIBLE);
		    
			ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar_locating);
			progressBar.setVisibility(View.VISIBLE);
	    }
    }
   
    /**
     * lastVisibleIndex is the first visible position plus the visible count minus one; with 10
     * rows the footer sits at 10, so showing positions 3 to 10 gives 10.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//有信息时才实现自动填充
		lastVisibleIndex = firstVisibleItem + visibleItemCount -1;
		
		int nCurCount = adapter.getCount();
		// Once the rows cover every entry of allPois, nothing is left to load, so the footer is
		// removed and allPois is emptied; with 0 rows this is skipped, which keeps a pending
		// search from being cut off.
		if((nCurCount >= allPois.size()) && nCurCount > 0){
			if(addressList.getFooterViewsCount() > 0){
				addressList.removeFooterView(loadingFooter);
			}
			
			allPois.clear();
		}

	} 
    
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		int nCurCount = adapter.getCount();
		int nTotalCount = allPois.size();
		Log.i(TAG,"nCurCount = "+nCurCount+" nTotalCount = "+nTotalCount);
		//滑动到底部多动一步才开始加载
		if(lastVisibleIndex == nCurCount &&
			(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) &&
			nCurCount < nTotalCount){
			// Reached only when the footer is the last visible item, the list is idle or
			// touch-scrolling, and allPois still has entries not yet shown. Example: with 10 of 25
			// shown and lastVisibleIndex at 10, the message is posted.
			Message loadMsg = Message.obtain();
			loadMsg.what = TAXI_ADDRESS_LIST_LOADMORE;
			
			handler.sendMessageDelayed(loadMsg, 300);
		}
	}

}
