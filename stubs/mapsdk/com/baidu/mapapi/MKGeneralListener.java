// Stand-in for the map SDK: engine-wide callbacks given to BMapManager.init (the stand-in has no
// key server and no network state to report, so it never calls them).
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
