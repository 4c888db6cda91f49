// Stand-in for Baidu map SDK 1.x (plain, not the SDK): moves the map's centre and zoom; nothing is drawn.
package com.baidu.mapapi;

public class MapController {
	private final MapView mapView;
	private int zoom = 12;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int level) {
		zoom = Math.max(3, Math.min(18, level));
		return zoom;
	}

	public boolean zoomIn() {
		return zoom != setZoom(zoom + 1);
	}

	public boolean zoomOut() {
		return zoom != setZoom(zoom - 1);
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point);
	}

	public void animateTo(GeoPoint point) {
		mapView.moveTo(point);
	}
}
