/*
 * Stand-in for the 3D map SDK the app was built with (not served; see README): a marker's
 * picture, kept as its drawable resource until a MapView draws it.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
