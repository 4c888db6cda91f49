// Stand-in for Baidu map SDK 1.x (plain, not the SDK): an address lookup answers from the point itself.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class MKSearch {
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** Answers on the main thread, as the SDK does, with the point's coordinates as its address. */
	public int reverseGeocode(final GeoPoint point) {
		final MKAddrInfo info = new MKAddrInfo();
		info.geoPt = point;
		info.strAddr = String.format(Locale.US, "北纬%.6f 东经%.6f", point.getLatitudeE6() / 1E6,
				point.getLongitudeE6() / 1E6);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}
}
