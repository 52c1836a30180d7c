/*
 * Stand-in for the 3D map SDK the app was built with (not served; see README).
 */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
