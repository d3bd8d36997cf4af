// Stand-in for the map SDK: result type of a walking route search; only named by MKSearchListener, never produced.
package com.baidu.mapapi;

public class MKWalkingRouteResult {
}
