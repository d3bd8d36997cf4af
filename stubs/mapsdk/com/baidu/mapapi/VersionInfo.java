// Stand-in for the map SDK: names this replacement.
package com.baidu.mapapi;

public final class VersionInfo {
	private VersionInfo() {
	}

	public static String getApiVersion() {
		return "map-sdk-stand-in 1.0";
	}
}
