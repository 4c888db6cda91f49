// Stand-in for Baidu map SDK 1.x (plain, not the SDK): receives location fixes.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
