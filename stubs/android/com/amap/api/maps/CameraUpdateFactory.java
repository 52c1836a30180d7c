/*
 * Stand-in for the 3D map SDK the app was built with (not served; see README).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {

	public static CameraUpdate changeLatLng(LatLng target) {
		return new CameraUpdate(target);
	}
}
