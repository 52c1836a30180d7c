/*
 * Stand-in for the pull-to-refresh list the app was built with (not served by any registry).
 * A plain ListView with a header row at position 0 that shows the refresh state: pulling the
 * list down from its top past the header's height and letting go calls onRefresh; stopRefresh
 * ends it. Loading more at the bottom is not offered (the app switches it off).
 */
package org.com.cctest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final String HINT_NORMAL = "下拉刷新";
	private static final String HINT_READY = "松开刷新数据";
	private static final String HINT_LOADING = "正在加载...";

	private final TextView header;
	private IXListViewListener listener;
	private String refreshTime = "";
	private boolean refreshing;
	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		header.setPadding(0, padding, 0, padding);
		header.setText(HINT_NORMAL);
		// not selectable: a tap on it reaches no item listener
		addHeaderView(header, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
	}

	public void stopRefresh() {
		refreshing = false;
		header.setText(HINT_NORMAL + refreshTime);
	}

	public void setRefreshTime() {
		refreshTime = "\n最近更新: " + new SimpleDateFormat("HH:mm:ss").format(new Date());
		header.setText((refreshing ? HINT_LOADING : HINT_NORMAL) + refreshTime);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && !refreshing) {
				header.setText((pulled(ev) ? HINT_READY : HINT_NORMAL) + refreshTime);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && !refreshing && pulled(ev)) {
				refreshing = true;
				header.setText(HINT_LOADING + refreshTime);
				if (listener != null) {
					listener.onRefresh();
				}
			}
			downY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean pulled(MotionEvent ev) {
		return ev.getY() - downY > Math.max(header.getHeight(), 1);
	}
}
