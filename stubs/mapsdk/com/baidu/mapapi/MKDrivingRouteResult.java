// Stand-in for the map SDK: result type of a driving route search; only named by MKSearchListener, never produced.
package com.baidu.mapapi;

public class MKDrivingRouteResult {
}
