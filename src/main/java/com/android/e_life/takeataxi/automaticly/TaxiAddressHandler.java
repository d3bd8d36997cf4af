/*
 * Runs the activity's deferred steps: reverse geocoding of the stored fix, the nearby search over
 * every keyword at the chosen radius, and moving the next sorted POIs into the visible list. It
 * reads and writes the activity's package fields directly, as they stand when each message runs.
 */
package com.android.e_life.takeataxi.automaticly;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.e_life.user.LocationHolder;
import com.android.e_life.util.ToastUtil;
import com.baidu.mapapi.MKPoiInfo;

final class TaxiAddressHandler extends Handler {
	final TakeATaxiAddressListActivity activity;
	
	TaxiAddressHandler(TakeATaxiAddressListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case (TakeATaxiAddressListActivity.TAXI_ADDRESS_LIST_ONGETADDRESS):
		{
			LocationHolder holder = LocationHolder.getInstance();
			activity.locationService.reverseGeocode(holder.getGeoPoint());
			break;
		}
		case (TakeATaxiAddressListActivity.TAXI_ADDRESS_LIST_POISEARCH):
		{
			long startTime = System.currentTimeMillis();
			boolean isSearched = false;
			
	        //进行周边检索   
			if (activity.distanceIndex < 0 || activity.distanceIndex >= TakeATaxiAddressListActivity.distances.length) {
				// An out-of-range index falls back to 1, the 1000-metre radius, and is stored back
				// so that later searches use the same radius.
				activity.distanceIndex = 1;
			}
			
			LocationHolder holder = LocationHolder.getInstance();
			
        	isSearched = activity.locationService.poiSearchNearBy(TakeATaxiAddressListActivity.keyWords, 
        														  holder.getGeoPoint(),
									        					  TakeATaxiAddressListActivity.distances[activity.distanceIndex]);
        	
			long endTime = System.currentTimeMillis();
			
			ToastUtil.show("位置查询接口调用时间消耗:"+(endTime-startTime)+"毫秒", activity);
        	Log.i("TakeATaxiAddressListActivity", 
        			"位置查询接口调用时间消耗=====================t2-t1="+(endTime-startTime)+"毫秒================");
        	
			 break;
		}
		
		case (TakeATaxiAddressListActivity.TAXI_ADDRESS_LIST_LOADMORE):
		{
			int nCurCount = activity.adapter.getCount();
			int nTotalCount = activity.allPois.size();
			if(nCurCount < nTotalCount){
				// 一次最多加入10个poi显示
				int iMoreCount = 10;
				
				// The start index is the row count, read once, since nearbyPois grows inside the
				// loop. With 10 shown out of 25, indices 10 to 19 move and are set to null.
				for(int i=activity.adapter.getCount(), j=0; (i<nTotalCount) && (j<iMoreCount); i++, j++){
					MKPoiInfo topPoi = (MKPoiInfo) activity.allPois.get(i);
					activity.nearbyPois.add(topPoi);
					
					activity.allPois.set(i, null);
				}
			}
			else {
				if(activity.addressList.getFooterViewsCount() > 0){
					activity.addressList.removeFooterView(activity.loadingFooter);
				}
			}
			
			activity.adapter.notifyDataSetChanged();
			
			activity.addressList.requestFocusFromTouch();
			break;
		}
		}
	}
}
