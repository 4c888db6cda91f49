// Stand-in for Baidu map SDK 1.x (plain, not the SDK): the answer of an address lookup.
package com.baidu.mapapi;

public class MKAddrInfo {
	public GeoPoint geoPt;
	public String strAddr;
}
