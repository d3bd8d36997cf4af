package com.android.e_life.user;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKPoiInfo;

public final class MapSearchState {
    
    private static MapSearchState instance = null;
    
    private String keyword = "";
    
    private String city = "";
    
    private MKPoiInfo  startPoi = null;
    
    private MKPoiInfo pickupPoi = null;

    private MKAddrInfo startAddr = null;

    private MKPoiInfo selectedPoi = null;

    private MKAddrInfo selectedAddr = null;

    private String lastQuery = "";
    
    private MapSearchState(){
    }
    
    public synchronized static MapSearchState getInstance() {
        if (instance == null) {
            instance = new MapSearchState();
        }
        
        return instance;
    }
    
    public void setStartAddr(MKAddrInfo start) {
        this.startAddr = start;
    }

    public void setStartPoi(MKPoiInfo start) {
        this.startPoi = start;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    
    public String getKeyword() {
        return keyword;
    }
    
    public void setPickupPoi(MKPoiInfo pickup) {
        this.pickupPoi = pickup;
    }
    
    public void setLastQuery(String lastQuery) {
        this.lastQuery = lastQuery;
    }

    public void setSelectedAddr(MKAddrInfo addr) {
        this.selectedAddr = addr;
    }

    public void setSelectedPoi(MKPoiInfo poi) {
        this.selectedPoi = poi;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public MKPoiInfo getStartPoi() {
        return startPoi;
    }
    
    public MKPoiInfo getPickupPoi() {
        return pickupPoi;
    }
    
    public MKAddrInfo getStartAddr() {
        return startAddr;
    }
    
    public MKPoiInfo getSelectedPoi() {
        return selectedPoi;
    }

    public MKAddrInfo getSelectedAddr() {
        return selectedAddr;
    }

    public String getLastQuery() {
        return lastQuery;
    }

}
