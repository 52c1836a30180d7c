/*
 * Stand-in for the wheel picker library the app was built with (not served by any registry):
 * the items of a wheel, given as their texts.
 */
package com.byl.datepicker.wheelview.adapter;

import android.content.Context;

public class NumericWheelAdapter {
	private final String[] items;

	public NumericWheelAdapter(Context context, String[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		return items[index];
	}
}
