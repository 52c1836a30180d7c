/*
 * Shows one grid cell per court of a venue, with the court's name and a background that marks
 * whether the court is booked.
 */
package com.talvarex.sport.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvarex.sport.R;
import com.talvarex.sport.bean.AllStadium;

import java.util.List;

/**
 * 一个场馆的各个场地：空闲的显示grid背景，已被预定的显示book_state_3背景
 */
public class AllStadiumGridAdapter extends BaseAdapter {
	private List<AllStadium.Stadium> stadiums;
	private Context context;

	public AllStadiumGridAdapter(List<AllStadium.Stadium> stadiums, Context context) {
		this.stadiums = stadiums;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid draws no cells instead of failing.
		return stadiums != null ? stadiums.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return stadiums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
		}
		AllStadium.Stadium stadium = stadiums.get(position);
		TextView button = (TextView) convertView.findViewById(R.id.gridview_item_button);
		button.setText(stadium.getCourtName());
		// The background is set on every bind, not only on inflate, because a recycled cell may
		// still show the state of an earlier court.
		convertView.setBackgroundResource(stadium.isBooked() ? R.drawable.book_state_3 : R.drawable.grid);
		return convertView;
	}
}
