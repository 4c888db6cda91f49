// Stand-in for Baidu map SDK 1.x (plain, not the SDK): receives address lookups (error 0 = found).
package com.baidu.mapapi;

public interface MKSearchListener {
	void onGetAddrResult(MKAddrInfo result, int error);
}
