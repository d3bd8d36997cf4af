// Stand-in for the map SDK: one place found by MKSearch (name, address, city and point).
package com.baidu.mapapi;

public class MKPoiInfo {
	public String name;
	public String address;
	public String city;
	public GeoPoint pt;
}
