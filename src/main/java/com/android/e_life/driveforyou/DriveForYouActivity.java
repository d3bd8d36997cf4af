/*
 * Runs the designated-driver start page. It locates the device, reverse-geocodes the fix, asks the
 * server whether the city is served, then runs a nearby place search and puts the first distinct
 * result in the pickup field. A ViewFlipper switches between the route form and a place list. Map
 * callbacks fill that list, and item clicks write the chosen pickup or destination into the shared
 * MapSearchState singleton, while position data lives in the LocationHolder singleton. Callbacks
 * pass work to DriveForYouHandler as message codes 0 to 4. The flags pickingPoint, awaitingStartPt
 * and awaitingEndPt decide what each onAddress result means.
 */
package com.android.e_life.driveforyou;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.e_life.BaseAsyncTaskActivity;
import com.android.e_life.R;
import com.android.e_life.location.AddressCallback;
import com.android.e_life.location.LocationCallback;
import com.android.e_life.location.LocationService;
import com.android.e_life.location.PoiCallback;
import com.android.e_life.location.StatusCallback;
import com.android.e_life.user.LocationHolder;
import com.android.e_life.user.MapSearchState;
import com.android.e_life.util.ToastUtil;
import com.android.protocol.PacketBuilder;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代驾功能首页，依次步骤，确保各种行为顺利进行无误。
 */
public class DriveForYouActivity extends BaseAsyncTaskActivity implements Animation.AnimationListener, AdapterView.OnItemClickListener, LocationCallback, AddressCallback, PoiCallback, StatusCallback{

	/**
	 * Obtained in onResume, so it is null until the first resume; onPause and the search helpers
	 * dereference it without a check.
	 */
	LocationService mapHelper = null;	///< 地图服务
	
	/**
	 * Shown by onResume while locating. Each path that ends the search dismisses it, and onPause,
	 * onStatus and onPoi also set it to null so a later dismiss is skipped.
	 */
	private ProgressDialog locatingDialog = null;	///< 定位提示框
	
	/**
	 * Dismissed in onAddress when the destination address arrives, so it must be non-null by then.
	 */
	ProgressDialog routeDialog = null;	///< 提示表单
	
	/**
	 * While true, onAddress treats results as route start or end lookups instead of the device's
	 * own address, and onStatus shows nothing.
	 */
	boolean pickingPoint = false;	///< 选点表单标记

	/**
	 * Set by prepareRouteSearch. The first onAddress in picking mode stores the start address,
	 * clears this flag and sets awaitingEndPt.
	 */
	boolean awaitingStartPt = false;	///< 选择代驾起始点标记
	
	/**
	 * Cleared together with pickingPoint when the destination address arrives, which ends the
	 * picking sequence.
	 */
	private boolean awaitingEndPt = false;	///<选择代驾终点
	
	private ProgressDialog progressDialog = null;	///< 进度显示类
	
	LocationHolder locationStore = null; 	///< 定位信息保存类

	ViewFlipper routeFlipper = null;	///<	路线选择切换页面
	
	CheckBox startPtCheck = null;	///< 选择代驾出发点
	
	CheckBox endPtCheck = null;		///< 选择代驾终点

	private ListView poiListView = null;		///< 代驾路程信息表列

	private RoutePointAdapter poiAdapter = null;	///< 代驾路程信息列表适配器

	/**
	 * Backing list shared with poiAdapter. onPoi refills it in place and calls
	 * notifyDataSetChanged, so it must stay the same instance after onCreate.
	 */
	private ArrayList poiList = null;	///< 代驾路程信息列表
	

	/**
	 * Compared against check_startpt_ok and check_endpt_ok; any other value makes list clicks and
	 * the back key leave both points alone.
	 */
	int checkedId = 0;	///< 代驾路程信息类型号
	
	/* 有多个搜索返回 */
	private ArrayList multiPoiList = null;	///< 重名信息列表
	
	/**
	 * Set once a search ends, whether by result, unsupported city, location error or failed
	 * request; onResume then stops starting location again.
	 */
	private boolean searchDone = false;
	
	Handler handler = new DriveForYouHandler(this);	///< 页面消息处理
	
	
	/**
	 * 发送查询代驾终点地址的消息，消息中携带代驾的终点
	 * @param poi	地图返回的代驾地点信息
	 */
	private void postPoiMessage(MKPoiInfo poi)
	{
		Message poiMessage = handler.obtainMessage();
		
		// Code 3 is read by DriveForYouHandler. onAddress calls this after storing the start
		// address, passing the selected destination POI.
		poiMessage.what = 3;
		poiMessage.obj = poi;
		
		handler.sendMessage(poiMessage);
	}
	
	/**
	 * 根据地点坐标查询地址
	 * @param poi	地点信息
	 * @return	是否发起查询
	 */
	boolean searchPoiAddress(MKPoiInfo poi)
	{
		// A null POI returns false without touching mapHelper.
		if (null == poi)
		{
			return false;
		}
		
		// Only reports whether the lookup started; the address itself arrives later through
		// onAddress.
		return mapHelper.reverseGeocode(poi.pt);
	}
	
	/**
	 * 根据当前定位坐标查询地址
	 */
	private boolean searchCurrentAddress()
	{
		LocationHolder locationHolder = LocationHolder.getInstance();
		
		// Uses the geo point saved by onLocation. The answer comes back in onAddress, where
		// pickingPoint false sends it to the position display.
		return mapHelper.reverseGeocode(locationHolder.getGeoPoint());
	}
	
	/**
	 * 定位成功后，停止定位并查询当前位置的地址
	 */
	void stopLocationAndSearchAddress()
	{
		// Location is stopped before the lookup so the point geocoded is the fix onLocation
		// already stored.
		mapHelper.stopLocation();
		
		searchCurrentAddress();
	}
	
	/**
	 * 清除上一次查询到的起点、终点地址
	 */
	void clearResults()
	{
		MapSearchState mapSearchState = MapSearchState.getInstance();
		
		// Only the addresses are cleared; the pickup and destination POIs stay set.
		mapSearchState.setStartAddr(null);
		mapSearchState.setSelectedAddr(null);
	}
	
	/**
	 * 准备路线确认：先查询起点地址，再查询终点地址
	 */
	void prepareRouteSearch()
	{
		// Restarts the three-flag sequence: onAddress will next store the start address, then the
		// destination address.
		pickingPoint = true;
		awaitingStartPt = true;
		awaitingEndPt = false;
	}
	
	/**
	 * 选中一个复选框后隐藏另一个，并切换到路线点列表页面
	 */
	void refreshCheckBoxs()
	{
		// The point being picked keeps its checkbox. The other is hidden until onActivityResult,
		// onItemClick or the back key shows it again.
		if (checkedId == R.id.check_startpt_ok)
		{
			endPtCheck.setVisibility(View.INVISIBLE);
		}
		else
		{
			startPtCheck.setVisibility(View.INVISIBLE);
		}
		
		showPointListPage();
	}
	

	/**
	 * 显示带有代驾起点、终点信息的页面
	 */
	private void showRoutePage()
	{
		
		ViewFlipper flipper = routeFlipper;
		// Slides the route form in from one parent width to the left (-1.0 to 0.0) while the list
		// slides out to the right. No listener is attached, so going back never triggers the list
		// loading in onAnimationEnd.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		
		animation.setDuration(200);
		animation.setInterpolator(new AccelerateInterpolator());
		flipper.setInAnimation(animation);
		
		flipper = routeFlipper;
		animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		
		animation.setDuration(200);
		animation.setInterpolator(new AccelerateInterpolator());
		flipper.setOutAnimation(animation);
		
		routeFlipper.showPrevious();
	
		// Resets the list to its top for the next visit.
		poiListView.smoothScrollToPosition(0);

	}
	
	/**
	 * 显示路线点列表页面，动画结束后开始加载列表
	 */
	private void showPointListPage()
	{
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		
		animation.setDuration(200);
		animation.setInterpolator(new AccelerateInterpolator());
		// Only this in-animation has the activity as listener, so onAnimationEnd runs once per
		// forward flip to the list.
		animation.setAnimationListener(this);
		routeFlipper.setInAnimation(animation);
		
		ViewFlipper flipper = routeFlipper;
		animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		
		animation.setDuration(200);
		animation.setInterpolator(new AccelerateInterpolator());
		flipper.setOutAnimation(animation);
		
		routeFlipper.showNext();
	}

	
	/**
	 * 代驾信息请求
	 */
	@Override
	public final String buildRequest()
	{
		JSONObject json = null;	// 定义Json对象
		try
		{
			json = new JSONObject(); // 初始化Json对象
			// Query type 0 plus the located city form the service-area request.
			json.put("type", 0); // 加入代驾查询标识
			json.put("area", locationStore.getCity());	// 加入代驾城市信息
		}
		catch (JSONException e)
		{
			Log.i("DriveForYouActivity", "OnRequestGenerate ====" + e.getMessage());
			// A failed put leaves json null, so the method returns null instead of a partial
			// packet.
			json = null;
		}

		String request = null;	// 请求信息
	
		if (null != json)
		{
			// Wrapped by PacketBuilder with packet type 0x8000; onResponse handles the 0x8001
			// reply.
			request = PacketBuilder.buildPacket(json, 0x8000);
			Log.i("DriveForYouActivity", "=======OnRequestGenerate===" + request + "======================");
		}

		return request;
	}

	/**
	 * 代驾回包
	 */
	@Override
	public final void onTimeout(int iResponseType)
	{
		super.onTimeout(iResponseType);
	}

	/**
	 * 解析代驾回包
	 */
	@Override
	public final void onResponse(int iResponseType, String strContent)
	{
		// Ignores response type -1 and blank or whitespace-only content. Any parsed type other
		// than 0x8001 falls to the switch default and is dropped.
		if (-1 != iResponseType && strContent.length() != 0 && strContent.trim().length() != 0)
		{
			try
			{
				
				JSONObject jo = new JSONObject(strContent);	// 初始化回包Json对象
				switch (iResponseType)
				{
					default:
					break;
					
					case 0x8001:	// 代驾区域查询结果
					{
						// taskDone is inherited from BaseAsyncTaskActivity and is set before the
						// result is inspected.
						taskDone = true;
						
						/* 区域信息 */
						int iAreaType = jo.getInt("type");	///< 代驾区域类型
						
						int iRetCode = jo.getInt("retcode");	///< 查询结果
						
						String result = null;
						
						/* 城市未提供代驾服务 */
						if (1 == iRetCode)
						{
							// retcode 1 turns off location use, shows the unsupported-city text
							// and ends the search. On a later visit onCreate shows the same text
							// when isUseLocation is false.
							locationStore.setUseLocation(false);
							
							View errView = findViewById(R.id.locatingstatus_1);
							
							if (null != errView)
							{
								errView.setVisibility(View.VISIBLE);
								
								TextView statusTV = (TextView)(errView.findViewById(R.id.tv_status));
								
								statusTV.setText("抱歉，您所在城市暂未提供代驾服务，我们将陆续开通其它城市代驾服务，请您继续关注!欢迎提供意见!");
								
							}
							
							((ScrollView)findViewById(R.id.sv_routept)).setVisibility(View.INVISIBLE);
							
							
							result = "所在地未开通代驾服务!";
							
							if (null != locatingDialog)
							{	
								locatingDialog.dismiss();
							}
							
							searchDone = true;
	
						}
						else	///< 城市已提供代驾服务
						{
							/* 搜索附近的地点 */
							locationStore.setUseLocation(true);
						
							result = "所在地已开通代驾服务!";
							
							LocationHolder locationHolder = LocationHolder.getInstance();
							
							// Any retcode other than 1 counts as served. Eight category keywords
							// are searched around the stored geo point with radius 1000, and
							// results are delivered to onPoi.
							mapHelper.poiSearchNearBy(new String[]{"酒店", "KTV", "大厦", "医院","商场", "加油站", "银行", "小区" },locationHolder.getGeoPoint(), 1000);

						}
						
						ToastUtil.show(result, getApplicationContext());
					}
					break;
				}
			}
			catch (JSONException e)	// 回包解析失败
			{
				Log.i("DriveForYouActivity", "OnResponseProcess === " + e.getMessage());
				// A malformed body is handled like a failed request: the failure text is shown and
				// the stored location is cleared.
				onRequestAborted();
			}
		}
		
	}

	/**
	 * 进行定位
	 */
	@Override
	public final void onLocation(Location location)
	{
		// The fix is stored before code 0 is queued, so anything done after the 100 ms delay finds
		// it in LocationHolder.
		LocationHolder.getInstance().setLocation(location);
		
		Message m = Message.obtain();
		m.what = 0;
		
		handler.sendMessageDelayed(m, 100);
		
	}

	/**
	 * 进行代驾信息获取
	 */
	@Override
	public final void onAddress(MKAddrInfo address)
	{
		/* 是否进行选点操作 */
		if (!pickingPoint)
		{			
			// With pickingPoint false this is the device's own position. It is stored, shown with
			// a trailing "附近", and its city is copied into both route fields.
			LocationHolder.getInstance().setAddr(address);
			
			TextView positionTV = (TextView)findViewById(R.id.tv_yourpos);
			
			positionTV.setText(address.strAddr + "附近");
			positionTV.setVisibility(View.VISIBLE);
			
			String city = locationStore.getCity();
			
			TextView startCity = (TextView)findViewById(R.id.tv_startpt_city);
			startCity.setText(city);
			startCity.setVisibility(View.VISIBLE);
			
			city = locationStore.getCity();
			
			TextView endCity = (TextView)findViewById(R.id.tv_endpt_city);
			endCity.setText(city);
			endCity.setVisibility(View.VISIBLE);
			
			// The service-area request starts only after the address is stored, because
			// buildRequest reads locationStore.getCity() from the same singleton.
			startTask();
		}
		else	///< 进行代驾路线选择
		{
			MapSearchState mapSearchState = MapSearchState.getInstance();
			
			if (awaitingStartPt)
			{
				// First answer of the picking sequence: it is stored as the start address, then
				// the destination POI is posted for its own lookup.
				mapSearchState.setStartAddr(address);
				
				Log.i("DriveForYouActivity","startPt: " + address.addressComponents.district);
				
				awaitingStartPt = false;
				
				MKPoiInfo poi = mapSearchState.getSelectedPoi();
				
				awaitingEndPt = true;
				
				postPoiMessage(poi);
			} 
			else if (awaitingEndPt)	
			{
				// Second answer: both flags are cleared before code 4 is sent, so any later
				// address result is treated as the device's position again.
				pickingPoint = false;
				
				awaitingEndPt = false;
				
				routeDialog.dismiss();
				
				mapSearchState.setSelectedAddr(address);
				
				Log.i("DriveForYouActivity", "endPt: " + address.addressComponents.district);
				
				Message m = Message.obtain();
				m.what = 4;
				handler.sendMessage(m);
			}
		}
	} //end of get address base on lat and lng

	/**
	 * 获取代驾路线点
	 */
	@Override
	public final void onPoi(MKPoiResult poiResult, int type)
	{
		Log.i("DriveForYouActivity", "=======OnGetPoiResult=======");
		
		/* 搜索路线点 */
		if (11 == type) 
		{
			// Type 11 fills the list only while the list page is showing. If the user has already
			// flipped back to the route form, the list is just emptied.
			if (routeFlipper.getCurrentView().getId() != R.id.relativeLayout_route)
			{
				poiListView.setVisibility(View.VISIBLE);
				
				ProgressBar ptListLoading = (ProgressBar)findViewById(R.id.progressBar_ptloading);
				ptListLoading.setVisibility(View.INVISIBLE);
					
				poiList.clear();
				
				ArrayList poiResults = poiResult.getAllPoi();
					
				for (int i = 0, cnt = poiResults.size(); i < cnt; i++) 
				{
					MKPoiInfo item = (MKPoiInfo) poiResults.get(i);
						 
					poiList.add(item);
				}
				
				poiAdapter.notifyDataSetChanged();
					
				String promptMsg = null;
					
				// The toast names whichever point checkedId says is being picked.
				if (checkedId == R.id.check_startpt_ok)
				{
					promptMsg = "请选择代驾起点";
				} 
				else if (checkedId == R.id.check_endpt_ok) 
				{
					promptMsg = "请选择代驾终点";
				}
					
				ToastUtil.show(promptMsg, this);
			}
			else	///< 代驾列表栏目切换
			{
				poiList.clear();
				poiAdapter.notifyDataSetChanged();
			}
		}
		else if (45 == type)	///< 附近路线点查询
		{
			/* 搜索城市区域 */
			LocationHolder locationHolder = LocationHolder.getInstance();
			locationHolder.getGeoPoint();
			
			ArrayList polyLineInfos = poiResult.getMultiPoiResult();
			int polyCnt = polyLineInfos.size();
			
			// The list is only created when there is at least one result group. With zero groups
			// it stays null, and with groups that hold no place it stays empty; either way the
			// start-point block below is skipped.
			if (polyCnt > 0)
			{
				multiPoiList = new ArrayList();
			}
			
			for (int i = 0; i < polyCnt; i++) 
			{
				MKPoiResult pr = (MKPoiResult) polyLineInfos.get(i);
	
				ArrayList poiInfo = pr.getAllPoi();
				
				if (null != poiInfo) 
				{
					for (int j = 0, cnt = poiInfo.size(); j < cnt; j++) 
					{
						MKPoiInfo item = (MKPoiInfo) poiInfo.get(j);
						
						if (null != item)
						{
							multiPoiList.add(new PoiDistanceItem(this, item));
						}
					}
				}
			}
	
			/* 代驾列表存在 */
			if (null != multiPoiList && !multiPoiList.isEmpty())
			{
				// Sorting uses PoiDistanceItem's ordering. For each repeated name the entry kept
				// is the one that sorts first, and entry 0 becomes the pickup.
				Collections.sort(multiPoiList);
	
				for (int i = 0, cnt = multiPoiList.size(); i < cnt; i++) 
				{
					// cnt is shared with the outer loop, so removals shrink both bounds. For names
					// A,B,A,A: j=2 removes an A, leaving A,B,A; j returns to 2 and removes again,
					// leaving A,B; both loops then end.
					for (int j = i + 1; j < cnt; j++) 
					{
						PoiDistanceItem compItemOne = (PoiDistanceItem)multiPoiList.get(i);
						PoiDistanceItem compItemTwo = (PoiDistanceItem)multiPoiList.get(j);
						
						/* 路线点名称相同 距离最少选取 */
						if (compItemOne.poiInfo.name.equals(compItemTwo.poiInfo.name))
						{
							multiPoiList.remove(j);
							// the next item has moved into j: compare it too
							j--;
							
							cnt = multiPoiList.size();
						}
					} // end of inner for
				} // end of for outer
	
				PoiDistanceItem item = (PoiDistanceItem)multiPoiList.get(0);
				
				EditText startPtET = (EditText)findViewById(R.id.editText_startpt);
				
				// The place name goes into the start field, and its city is replaced with the
				// located city before it is saved in both singletons.
				startPtET.setText(item.poiInfo.name);
				
				item.poiInfo.city = locationHolder.getCity();
				locationHolder.setPoi(item.poiInfo);
				
				MapSearchState mapSearchState = MapSearchState.getInstance();
		
				// The start point is stored with setPickupPoi; onCreate and onActivityResult case 1
				// read getPickupPoi back into editText_startpt. The end point uses
				// setSelectedPoi/getSelectedPoi.
				mapSearchState.setPickupPoi(item.poiInfo);
				
				// Fires StartPointCheckListener when this changes the checked state.
				startPtCheck.setChecked(true);
							
				// Nulling the list makes the next nearby search build a fresh one.
				multiPoiList.clear();
				multiPoiList = null;

			}

			if (null != locatingDialog) 
			{
				locatingDialog.dismiss();
				locatingDialog = null;
			}
			
			// Set on every type-45 result, even when no place was found, so onResume does not
			// locate again.
			searchDone = true;
		}
		else
		{
			// Any other type counts as an empty search: the list and spinner are hidden and a
			// no-result message is shown.
			TextView tv = (TextView)findViewById(R.id.tv_result);
			tv.setVisibility(View.VISIBLE);
			tv.setText("没有查询结果");
			poiListView.setVisibility(View.INVISIBLE);
			ProgressBar ptListLoading = (ProgressBar) findViewById(R.id.progressBar_ptloading);
			ptListLoading.setVisibility(View.INVISIBLE);	
			String result = null;
			result = "没有查询结果!请输入其它关键字";
			
			ToastUtil.show(result, this);
		}
	}

	/**
	 * 定位显示信息处理
	 */
	@Override
	public final void onStatus(String message, boolean isError)
	{
		Log.i("DriveForYouActivity", "====" + message + "=====");
		
		int errResId = 0;
		
		/* 显示错误信息 */
		if (!pickingPoint)
		{
			// Status shows in the error box of whichever page is flipped in; errResId stays 0 for
			// any other page.
			int currId = routeFlipper.getCurrentView().getId();
			
			if (R.id.relativeLayout_route == currId)	// 显示出发点位置信息
				errResId = R.id.locatingstatus_1;
			else if (R.id.linearLayout_routeptlist == currId)	// 显示查询结果列表
				errResId = R.id.locatingstatus_2;
			
			if (isError)	///< 定位出错
			{
				TextView positionTV = (TextView)findViewById(R.id.tv_yourpos);
				positionTV.setText(getResources().getString(R.string.cur_location_unknown));
				
				positionTV.setVisibility(View.VISIBLE);
				View errView = findViewById(errResId);
				
				/* 若显示出错 */
				if (null != errView)
				{
					errView.setVisibility(View.VISIBLE);
					TextView statusTV = (TextView)(errView.findViewById(R.id.tv_status));
					statusTV.setText(message);
				}
				
				if (R.id.relativeLayout_route == currId)
				{
					((ScrollView)findViewById(R.id.sv_routept)).setVisibility(View.INVISIBLE);
				}
				else if (R.id.linearLayout_routeptlist == currId)
				{
					((ListView)findViewById(R.id.listView_routeptlist)).setVisibility(View.INVISIBLE);
					((ProgressBar)findViewById(R.id.progressBar_ptloading)).setVisibility(View.INVISIBLE);
				}
	
				// A location error stops both location and the map and marks the search done, so
				// this activity instance does not retry on resume.
				mapHelper.stopLocation();
				mapHelper.stopMap();
	
				if (null != locatingDialog)
				{
					locatingDialog.dismiss();
					locatingDialog = null;
				}
				
				searchDone = true;
	
			}
			else	///< 定位成功
			{
				// On success only the status box for the current page is hidden; location is not
				// stopped here.
				View view = findViewById(errResId); 
				
				if (null != view) 
				{
					view.setVisibility(View.INVISIBLE);
				}
			}
		}// end of !pickingPoint
	}

	/**
	 * 代驾服务区域查询失败处理
	 */
	@Override
	public final void onRequestAborted()
	{
		// Reached from a JSON failure in onResponse. It turns off location use, shows the failure
		// text, clears the stored fix and ends the search.
		locationStore.setUseLocation(false);
		
		View errorView = findViewById(R.id.locatingstatus_1);
		if (null != errorView)
		{
			errorView.setVisibility(View.VISIBLE);
			
			TextView statusTV = (TextView) (errorView.findViewById(R.id.tv_status));
			statusTV.setText("抱歉，代驾服务区域查询失败!请稍后再试!");
		}
		
		((ScrollView) findViewById(R.id.sv_routept)).setVisibility(View.INVISIBLE);
		
		if (null != locatingDialog)
		{
			locatingDialog.dismiss();
		}
		
		LocationHolder locationHolder = LocationHolder.getInstance();
		locationHolder.setLocation(null);
		
		searchDone = true;
	}

	/**
	 * 错误信息处理
	 */
	@Override
	public final void onError(int iErr)
	{
		super.onError(iErr);
	}

	/**
	 * 返回处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		/* 操作成功 */
		if (RESULT_OK == resultCode) 
		{
			// Only RESULT_OK results are handled here; others go to the superclass. Codes 1 and 2
			// reread the pickup or destination POI from MapSearchState and restore the hidden
			// checkbox.
			switch (requestCode) 
			{
				case 1:
				{
					MKPoiInfo selectedPoi = MapSearchState.getInstance().getPickupPoi();
					
					if (null != selectedPoi) 
					{
						EditText startPtET = (EditText)findViewById(R.id.editText_startpt);
						startPtET.setText(selectedPoi.name);
					}
					
					endPtCheck.setVisibility(View.VISIBLE);
					
					if (routeFlipper.getCurrentView().getId() == R.id.linearLayout_routeptlist)
					{
						// Returns to the route form only if the list page is still showing.
						showRoutePage();
					}
	
				}
				break;
				case 2:
				{
					MKPoiInfo selectedPoi = MapSearchState.getInstance().getSelectedPoi();
					
					if (null != selectedPoi) 
					{
						EditText endPtET = (EditText)findViewById(R.id.editText_endpt);
						endPtET.setText(selectedPoi.name);
					}
					
					startPtCheck.setVisibility(View.VISIBLE);
					
					if (routeFlipper.getCurrentView().getId() == R.id.linearLayout_routeptlist)
					{
						showRoutePage();
					}
				}
				break;
				case 3:		///< 发布订单
				{
					// data must carry extras here; a true Login flag opens the order activity.
					Bundle bundle = data.getExtras();
					
					if (bundle.getBoolean("Login"))
					{
						Intent driveOrderIntent = new Intent(DriveForYouActivity.this, DriveForYouOrderProvideActivity.class);		
						startActivity(driveOrderIntent);
						ToastUtil.show("提交代驾订单信息",getApplication());
					}
					
				}
				break;
			}

		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	
	/**
	 * 结束代驾首页页面动画
	 */
	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Only runs after showPointListPage's in-animation. The list stays hidden behind the
		// spinner until onPoi type 11 fills it, and code 1 or 2 is sent according to checkedId.
		int currId = routeFlipper.getCurrentView().getId();
		
		if (R.id.linearLayout_routeptlist == currId)
		{
			poiListView.setVisibility(View.INVISIBLE);
			
			ProgressBar ptListLoading = (ProgressBar) findViewById(R.id.progressBar_ptloading);
			ptListLoading.setVisibility(View.VISIBLE);
			
			if (checkedId == R.id.check_startpt_ok)
			{
				Message m = handler.obtainMessage();
				
				m.what = 1;
				
				handler.sendMessage(m);
				
			} 
			else if (checkedId == R.id.check_endpt_ok)
			{	Message m = handler.obtainMessage();
				
				m.what = 2;
				
				handler.sendMessage(m);
			}

		}
		
	}

	/**
	 * 动画处理
	 */
	@Override
	public void onAnimationRepeat(Animation animation)
	{

	}

	/**
	 * 动画处理
	 */
	@Override
	public void onAnimationStart(Animation animation)
	{

	}

	/**
	 * 创建代驾首页
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.driveforyou_layout);
		
		startPtCheck = (CheckBox)findViewById(R.id.check_startpt_ok);
		// Each checkbox gets a checked-change listener here and a click listener further down.
		startPtCheck.setOnCheckedChangeListener(new StartPointCheckListener(this));
		
		endPtCheck = (CheckBox)findViewById(R.id.check_endpt_ok);
		endPtCheck.setOnCheckedChangeListener(new EndPointCheckListener(this));
		
		(findViewById(R.id.locatingstatus_1)).setVisibility(View.INVISIBLE);
		
		(findViewById(R.id.locatingstatus_2)).setVisibility(View.INVISIBLE);
		
		(findViewById(R.id.tv_result)).setVisibility(View.INVISIBLE);

		
		TextView positionTV = (TextView)findViewById(R.id.tv_yourpos);
		
		TextView startCity = (TextView)findViewById(R.id.tv_startpt_city);
		
		TextView endCity = (TextView)findViewById(R.id.tv_endpt_city);
		
		locationStore = LocationHolder.getInstance();
		
		// A stored address from an earlier visit restores the page without locating. Served cities
		// get the saved POI as pickup, and unserved ones get the unsupported-city message.
		if (locationStore.hasAddr())
		{
			String address = locationStore.getAddress();
			positionTV.setText(address + "附近");
			
			if (locationStore.isUseLocation())
			{
				MKPoiInfo locPoiInfo = locationStore.getPoi();
				
				MapSearchState mapSearchState = MapSearchState.getInstance();
				// Copied even when null, which clears any old pickup in MapSearchState.
				mapSearchState.setPickupPoi(locPoiInfo);
				
				startCity.setText(locationStore.getCity());
				endCity.setText(locationStore.getCity());
			
				
				// No pickup when the nearby search found no place or had not answered yet.
				if (null != locPoiInfo)
				{
					EditText startPtET = (EditText)findViewById(R.id.editText_startpt);
					startPtET.setText(locPoiInfo.name);
					
					startPtCheck.setChecked(true);
				}
			}
			else
			{
				View errView = findViewById(R.id.locatingstatus_1);
				
				if (null != errView)
				{
					errView.setVisibility(View.VISIBLE);
					
					TextView statusTV = (TextView) (errView.findViewById(R.id.tv_status));
					statusTV.setText("抱歉，您所在城市暂未提供代驾服务，我们将陆续开通其它城市代驾服务，请您继续关注!欢迎提供意见!");
				}
				
				((ScrollView)findViewById(R.id.sv_routept)).setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			// No address yet, so a generic label is shown until onAddress fills it during the
			// locating started in onResume.
			positionTV.setText(getResources().getString(R.string.my_location));
			startCity.setVisibility(View.INVISIBLE);
			endCity.setVisibility(View.INVISIBLE);
		}
		
		startPtCheck.setOnClickListener(new StartPointOkClickListener(this));
		
		endPtCheck.setOnClickListener(new EndPointOkClickListener(this));
		
		((Button)findViewById(R.id.btn_advanceroute)).setOnClickListener(new RouteConfirmClickListener(this));
		
		routeFlipper = (ViewFlipper)findViewById(R.id.driveforyou_vf);
		
		poiList = new ArrayList();
		
		poiListView = (ListView)findViewById(R.id.listView_routeptlist);
		
		poiAdapter = new RoutePointAdapter(this, this, poiList);
		
		poiListView.setAdapter(poiAdapter);
		
		poiListView.setOnItemClickListener(this);
		
		Button telephoneButton = (Button)findViewById(R.id.btn_telephone);
		telephoneButton.setOnClickListener(new TelephoneClickListener(this));

	}

	/**
	 * 路线点列表点击处理
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// position indexes poiList directly because the adapter is built on it.
		MKPoiInfo poiInfo = (MKPoiInfo) poiList.get(position);
		
		if (checkedId == R.id.check_startpt_ok)
		{
			EditText startPtET = (EditText)findViewById(R.id.editText_startpt);
		 
			startPtET.setText(poiInfo.name);
			
			MapSearchState mapSearchState = MapSearchState.getInstance();
			
			mapSearchState.setPickupPoi(poiInfo);
			
			// A new pickup clears the start address so no address of the old point stays paired
			// with it.
			mapSearchState.setStartAddr(null);
			
			endPtCheck.setVisibility(View.VISIBLE);
			
			startPtCheck.setChecked(true);
			
			ScrollView scrollView = (ScrollView) findViewById(R.id.sv_routept);
			
			LinearLayout routeLayout = (LinearLayout) findViewById(R.id.linearLayout_route);
			// Posted to the handler, so the scroll runs after this click handling returns.
			handler.post(new ScrollToEndRunnable(this,scrollView, routeLayout));
		
		}
		else if (checkedId == R.id.check_endpt_ok)
		{
			
			EditText endPtET = (EditText) findViewById(R.id.editText_endpt);
			
			endPtET.setText(poiInfo.name);
			
			MapSearchState mapSearchState = MapSearchState.getInstance();
			mapSearchState.setSelectedPoi(poiInfo);
			mapSearchState.setSelectedAddr(null);
			
			startPtCheck.setVisibility(View.VISIBLE);
			
			endPtCheck.setChecked(true);
			
			
		}
		else
		{
			// With neither checkbox active, the click is ignored and the page does not flip.
			return;
		}
		
		showRoutePage();
	}

	/**
	 * 按键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean processed = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Back on the route form clears all four MapSearchState values before finishing, so
			// the next visit starts with no chosen points.
			if (routeFlipper.getCurrentView().getId() == R.id.relativeLayout_route)
			{
				MapSearchState mapSearchState = MapSearchState.getInstance();
				
				mapSearchState.setPickupPoi(null);
				mapSearchState.setStartAddr(null);
				mapSearchState.setSelectedPoi(null);
				mapSearchState.setSelectedAddr(null);
				
				finish();
			}
			else
			{
				// Back on the list page unchecks the box being picked, shows both boxes again and
				// slides back to the form.
				if (checkedId == R.id.check_startpt_ok)
				{
					startPtCheck.setChecked(false);
					
				}
				else if (checkedId == R.id.check_endpt_ok) 
				{
					endPtCheck.setChecked(false);
				}
				
				startPtCheck.setVisibility(View.VISIBLE);
				endPtCheck.setVisibility(View.VISIBLE);
				
				showRoutePage();
			}
			
			processed = true;
		} 
		else 
		{
			return super.onKeyDown(keyCode, event);
		}
		
		return processed;
	}

	/**
	 *暂停操作，结束定位、地图色使用
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Location and the map stop on every pause. onResume restarts the map but locates again
		// only when no address is stored and searchDone is false.
		mapHelper.stopLocation();
		mapHelper.stopMap();
		
		if (null != locatingDialog)
		{
			locatingDialog.dismiss();
			locatingDialog = null;
		}
		
	} //end of onPause


	/**
	 * 重载处理
	 * 判断是否进行定位
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The helper is fetched on each resume and initialized with the resource API key only when
		// isInitialized reports false, before startMap.
		mapHelper = LocationService.getInstance(this);
		
		/* 判断是否初始化过 */
		if (!mapHelper.isInitialized())
		{           
          String strKey = getResources().getString(R.string.BAIDU_MAP_APIKEY);
			mapHelper.initMap(strKey);
    		
		}
		mapHelper.startMap(); //开始多有百度地图的操作
		
		if (!locationStore.hasAddr())
		{
			if (!searchDone)
			{
				mapHelper.startLocation();	//开始进行定位
				locatingDialog = ProgressDialog.show(this, "", "定位中，请稍后...");
		
			}
		}
	}

}
