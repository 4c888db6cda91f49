// Stand-in for Baidu map SDK 1.x (plain, not the SDK): the device's location layer; fixes from Android's LocationManager.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;

public class MyLocationOverlay extends Overlay implements LocationListener {
	private final MKLocationManager locationManager;
	private Location location;

	public MyLocationOverlay(Context context, MapView mapView) {
		locationManager = new MKLocationManager(context);
	}

	public boolean enableMyLocation() {
		locationManager.requestLocationUpdates(this);
		return true;
	}

	public void disableMyLocation() {
		locationManager.removeUpdates(this);
	}

	/** No compass is drawn. */
	public boolean enableCompass() {
		return false;
	}

	public void disableCompass() {
	}

	public GeoPoint getMyLocation() {
		if (location == null) return null;
		return new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
	}

	/**
	 * With no fix yet, the runnable is dropped here; the SDK instead runs it once the first fix
	 * arrives.
	 */
	public boolean runOnFirstFix(Runnable runnable) {
		if (location == null) return false;
		runnable.run();
		return true;
	}

	public void onLocationChanged(Location location) {
		this.location = location;
	}
}
