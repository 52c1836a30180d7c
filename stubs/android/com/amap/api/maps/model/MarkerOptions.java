/*
 * Stand-in for the 3D map SDK the app was built with (not served; see README): what a new
 * marker is to be.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;

public class MarkerOptions {
	String title;
	LatLng position;
	final ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		icons.clear();
		icons.add(icon);
		return this;
	}
}
