/*
 * Stand-in for the 3D map SDK the app was built with (not served; it renders tiles with its
 * own engine and needs a key and the map service): a plain view with no tiles. It draws each
 * marker's picture where its position falls around the camera's centre (the view is about
 * 0.02 degrees of longitude wide), and an opened info window as the title above the marker.
 * A tap on a drawn marker reaches the map's marker listener.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.Marker;

public class MapView extends View {
	private static final double VIEW_WIDTH_DEGREES = 0.02;

	private final AMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new AMap(new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		});
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * These lifecycle calls do nothing here, while the SDK's MapView needs onCreate before its map
	 * shows and the others to run and release it.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	/** Where the marker's picture is drawn, its bottom centre on the marker's position. */
	public Rect getMarkerBounds(Marker marker) {
		double pixelsPerDegree = getWidth() / VIEW_WIDTH_DEGREES;
		int x = (int) (getWidth() / 2 + (marker.getPosition().longitude - map.center.longitude) * pixelsPerDegree);
		int y = (int) (getHeight() / 2 - (marker.getPosition().latitude - map.center.latitude) * pixelsPerDegree);
		Bitmap icon = icon(marker);
		int w = icon == null ? 20 : icon.getWidth();
		int h = icon == null ? 20 : icon.getHeight();
		return new Rect(x - w / 2, y - h, x + w / 2 + w % 2, y);
	}

	private Bitmap icon(Marker marker) {
		if (marker.getIcons().isEmpty()) {
			return null;
		}
		return BitmapFactory.decodeResource(getResources(), marker.getIcons().get(0).getResourceId());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xe8, 0xf0, 0xe0));
		for (Marker marker : map.markers) {
			Rect bounds = getMarkerBounds(marker);
			Bitmap icon = icon(marker);
			if (icon != null) {
				canvas.drawBitmap(icon, null, bounds, paint);
			}
			if (marker.isInfoWindowShown()) {
				paint.setColor(Color.BLACK);
				canvas.drawText(marker.getTitle(), bounds.centerX(), bounds.top - paint.descent(), paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only taps on markers act here. Unlike the SDK, drags neither pan nor zoom, and the
		// listener's result is ignored, so no info window opens by default.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() != MotionEvent.ACTION_UP || map.markerClickListener == null) {
			return false;
		}
		// the marker drawn last lies on top
		for (int i = map.markers.size() - 1; i >= 0; i--) {
			Marker marker = map.markers.get(i);
			Rect bounds = getMarkerBounds(marker);
			if (bounds.intersects(0, 0, getWidth(), getHeight())
					&& bounds.contains((int) event.getX(), (int) event.getY())) {
				map.markerClickListener.onMarkerClick(marker);
				return true;
			}
		}
		return false;
	}
}
