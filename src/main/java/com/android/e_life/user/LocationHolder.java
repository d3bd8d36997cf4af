/*
 * Keeps one shared record of the user's position: a raw Location fix, a looked-up address and a
 * chosen POI. Storing a new fix drops the old address, so address-based reads report nothing until
 * setAddr supplies a new one.
 */
package com.android.e_life.user;

import android.location.Location;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKPoiInfo;

public final class LocationHolder {

    private static LocationHolder instance = null;

    private Location location = null;

    private MKAddrInfo addr = null;

    private MKPoiInfo poi = null;

    private boolean useLocation = true;

    private LocationHolder() {
    }
    
    public synchronized static LocationHolder getInstance() {
        if (instance == null) {
            instance = new LocationHolder();
        }
        
        return instance;
    }

    public void setLocation(Location location) {
        this.location = location;
        // The stored address described the previous fix, so it is dropped here and hasAddr,
        // getCity and isUseLocation report no address until setAddr is called.
        addr = null;
    }
    
    public void setAddr(MKAddrInfo addr) {
        this.addr = addr;
    }

    public void setPoi(MKPoiInfo poi) {
        this.poi = poi;
    }

    public void setUseLocation(boolean useLocation) {
        this.useLocation = useLocation;
    }
    
    public boolean hasAddr() {
        return (addr != null);
    }
    
    /**
     * Prefers the raw fix, scaling degrees to truncated integer microdegrees (latitude 39.9151
     * becomes 39915100), then falls back to the address point, else null.
     */
    public GeoPoint getGeoPoint() {
        if (location != null) {
            return new GeoPoint((int)(location.getLatitude() * 1E6),
                    (int)(location.getLongitude() * 1E6));
        } else if (addr != null) {
            return addr.geoPt;
        } else {
            return null;
        }
    }

    /**
     * Reads addr with no null check, so call only when hasAddr() is true.
     */
    public String getAddress() {
        return addr.strAddr;
    }
    
    public MKPoiInfo getPoi() {
        return poi;
    }

    public String getCity() {
        if (addr == null) {
            return null;
        } else {
            return addr.addressComponents.city;
        }
    }
    
    public boolean isUseLocation() {
        // Returns false whenever no address is stored, whatever the flag holds.
        return ((addr == null) ? false : useLocation);
    }
}
