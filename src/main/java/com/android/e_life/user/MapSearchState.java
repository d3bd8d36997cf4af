/*
 * Holds one shared set of map-search choices (start, pickup and selected places, customer name and
 * phone, and a time string) that callers write and read across screens. It only stores and returns
 * values, with no checks or links between fields, so callers decide when each one is set and which
 * of the address and POI forms to use.
 */
package com.android.e_life.user;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKPoiInfo;

public final class MapSearchState {
    
    /**
     * Created lazily by the synchronized getInstance, so every caller of getInstance shares this
     * one object.
     */
    private static MapSearchState instance = null;
    
    /**
     * The customer fields and willTime start as empty strings rather than null, so their getters
     * return null only if a caller stores null.
     */
    private String customerName = "";
    
    private String customerTelephone = "";
    
    /**
     * The POI and address fields start as null and stay null until their setters run, so readers
     * must handle null.
     */
    private MKPoiInfo  startPoi = null;
    
    private MKPoiInfo pickupPoi = null;

    private MKAddrInfo startAddr = null;

    private MKPoiInfo selectedPoi = null;

    private MKAddrInfo selectedAddr = null;

    private String willTime = "";
    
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

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
    
    public String getCustomerName() {
        return customerName;
    }
    
    public void setPickupPoi(MKPoiInfo pickup) {
        this.pickupPoi = pickup;
    }
    
    public void setWillTime(String willTime) {
        this.willTime = willTime;
    }

    public void setSelectedAddr(MKAddrInfo addr) {
        this.selectedAddr = addr;
    }

    public void setSelectedPoi(MKPoiInfo poi) {
        this.selectedPoi = poi;
    }

    public void setCustomerTelephone(String customerTelephone) {
        this.customerTelephone = customerTelephone;
    }

    public String getCustomerTelephone() {
        return customerTelephone;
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

    public String getWillTime() {
        return willTime;
    }

}
