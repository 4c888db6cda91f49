// Stand-in for Baidu map SDK 1.x (plain, not the SDK): fixes come from Android's LocationManager.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MKLocationManager {
	private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
	private final LocationManager system;
	private final Map<LocationListener, android.location.LocationListener> listeners =
			new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(Context context) {
		system = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Both providers (0 GPS, 1 network) are always used. */
	public boolean enableProvider(int provider) {
		return true;
	}

	public void requestLocationUpdates(final LocationListener listener) {
		if (listener == null || listeners.containsKey(listener)) return;
		android.location.LocationListener forward = new android.location.LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};
		listeners.put(listener, forward);
		for (String p : PROVIDERS) {
			try {
				if (system.getAllProviders().contains(p)) {
					system.requestLocationUpdates(p, 1000, 0, forward, Looper.getMainLooper());
				}
			} catch (SecurityException e) {
				Log.w("MKLocationManager", "no location permission: " + e);
			}
		}
	}

	public void removeUpdates(LocationListener listener) {
		android.location.LocationListener forward = listeners.remove(listener);
		if (forward != null) system.removeUpdates(forward);
	}
}
