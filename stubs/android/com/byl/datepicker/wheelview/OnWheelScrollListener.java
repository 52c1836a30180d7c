/*
 * Stand-in for the wheel picker library the app was built with (not served by any registry):
 * the listener a WheelView tells when a drag starts and when it has come to rest on an item.
 */
package com.byl.datepicker.wheelview;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
