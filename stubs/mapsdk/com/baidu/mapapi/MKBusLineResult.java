// Stand-in for the map SDK: result type of a bus line search; only named by MKSearchListener, never produced.
package com.baidu.mapapi;

public class MKBusLineResult {
}
