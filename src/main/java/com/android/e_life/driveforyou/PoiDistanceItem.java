/*
 * Pairs a POI with its distance from the current position, so a list of them can be sorted with
 * the nearest first.
 */
package com.android.e_life.driveforyou;

import com.android.e_life.location.LocationService;
import com.android.e_life.user.LocationHolder;
import com.baidu.mapapi.MKPoiInfo;

/**
 * POI及其到当前位置的距离，按距离升序排列
 */
final class PoiDistanceItem implements Comparable{
    final DriveForYouActivity activity;
    //私有属性
    private float distance;
    
    //公有属性
    public MKPoiInfo poiInfo;
 
    public PoiDistanceItem(DriveForYouActivity activity,MKPoiInfo poi) {
        this.activity = activity;
        poiInfo = null;
        this.distance = 0;
        poiInfo = poi;
        // 计算到当前位置的距离
        LocationHolder locHolder=LocationHolder.getInstance();
        // The distance is fixed here from the position LocationHolder holds at construction; later
        // moves do not update it.
        this.distance = LocationService.getDistance( poi.pt, locHolder.getGeoPoint());

    }
    
    // 重写比较方法，提供升序排列
    @Override
    public final int compareTo(Object other) {
        PoiDistanceItem poiDistanceItem = (PoiDistanceItem)other;
        // Compares explicitly instead of subtracting floats, e.g. 120 against 300 gives -1, and
        // equal distances give 0.
        return (this.distance < poiDistanceItem.distance) ? -1 : ((this.distance > poiDistanceItem.distance) ? 1 : 0);
    }   
    
}
