// Stand-in for the map SDK: the answer to MKSearch.reverseGeocode, an address for a point.
package com.baidu.mapapi;

public class MKAddrInfo {
	public String strAddr;
	public GeoPoint geoPt;
	public AddressComponents addressComponents;

	/** The parts of the address. */
	public static class AddressComponents {
		public String province;
		public String city;
		public String district;
	}
}
