/*
 * Stand-in for the 3D map SDK the app was built with (not served; see README): the map's
 * markers, its centre and the listener a tapped marker reaches. Its MapView draws it.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final List<Marker> markers = new ArrayList<Marker>();
	LatLng center = new LatLng(0, 0);
	OnMarkerClickListener markerClickListener;
	private final Runnable redraw;

	AMap(Runnable redraw) {
		this.redraw = redraw;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, redraw);
		markers.add(marker);
		redraw.run();
		return marker;
	}

	public void clear() {
		markers.clear();
		redraw.run();
	}

	public void moveCamera(CameraUpdate update) {
		center = update.target;
		redraw.run();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/**
	 * Gives all markers in a new list, while the SDK gives only those on screen.
	 */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}
}
