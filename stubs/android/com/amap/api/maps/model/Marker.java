/*
 * Stand-in for the 3D map SDK the app was built with (not served; see README): a marker on
 * the map; showInfoWindow has the map write its title above it.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;

public class Marker {
	private final MarkerOptions options;
	private final Runnable redraw;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options, Runnable redraw) {
		this.options = options;
		this.redraw = redraw;
	}

	public String getTitle() {
		return options.title;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		return new ArrayList<BitmapDescriptor>(options.icons);
	}

	public void showInfoWindow() {
		infoWindowShown = true;
		redraw.run();
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
