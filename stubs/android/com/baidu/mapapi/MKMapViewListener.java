// Stand-in for Baidu map SDK 1.x (plain, not the SDK): told when the map centre has moved.
package com.baidu.mapapi;

public interface MKMapViewListener {
	void onMapMoveFinish();
}
