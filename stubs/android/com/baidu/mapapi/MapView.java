// Stand-in for Baidu map SDK 1.x (plain, not the SDK): keeps the centre and overlays; no tiles are drawn.
package com.baidu.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Its zoom-control, overlay-while-zooming and traffic switches have empty bodies, while the Baidu
 * SDK MapView applies each of them.
 */
public class MapView extends FrameLayout {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private GeoPoint center = new GeoPoint(0, 0);
	private MKMapViewListener listener;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void setDrawOverlayWhenZooming(boolean on) {
	}

	public void setTraffic(boolean on) {
	}

	void moveTo(GeoPoint point) {
		center = point;
		if (listener != null) listener.onMapMoveFinish();
	}
}
