// Stand-in for the map SDK: the answer to a place search; either a list of places, or (for a
// search with several keywords) one MKPoiResult per keyword.
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKPoiResult {
	private final ArrayList<MKPoiInfo> pois;
	private final ArrayList<MKPoiResult> multi;

	/** Either list may be null; it then reads as empty. */
	MKPoiResult(ArrayList<MKPoiInfo> pois, ArrayList<MKPoiResult> multi) {
		this.pois = pois != null ? pois : new ArrayList<MKPoiInfo>();
		this.multi = multi != null ? multi : new ArrayList<MKPoiResult>();
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}

	public ArrayList<MKPoiResult> getMultiPoiResult() {
		return multi;
	}
}
