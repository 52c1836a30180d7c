/*
 * Feeds a list view with one row per morning-exercise record, taking each row's date, minutes and
 * effectiveness flag from three parallel lists at the same index. getCount follows only dataList,
 * so minuteList and isEffectiveList must be at least as long, or getView throws for the extra
 * rows.
 */
package com.talvarex.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvarex.sport.R;

import java.util.ArrayList;

/**
 * 晨练记录适配器：每行显示日期、锻炼时长和是否有效
 */
public class MorningExerciseAdapter extends BaseAdapter {
	private ArrayList<String> dataList;
	private ArrayList<Integer> isEffectiveList;
	private ArrayList<String> minuteList;
	private LayoutInflater inflater;

	/**
	 * Keeps the caller's lists themselves, so rows follow later changes to those lists once the
	 * view is refreshed.
	 */
	public MorningExerciseAdapter(ArrayList<String> dataList, ArrayList<Integer> isEffectiveList,
			ArrayList<String> minuteList, Context context) {
		this.dataList = dataList;
		this.isEffectiveList = isEffectiveList;
		this.minuteList = minuteList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and all three texts are overwritten below, so no value from an
		// earlier row survives. Minutes get the 分钟 suffix, and a flag of exactly 1 reads 有效 while
		// any other value reads 无效.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.exercise_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_exercise_item1)).setText(dataList.get(position));
		((TextView) convertView.findViewById(R.id.tv_exercise_item2)).setText(minuteList.get(position) + "分钟");
		((TextView) convertView.findViewById(R.id.tv_exercise_item3))
				.setText(isEffectiveList.get(position) == 1 ? "有效" : "无效");
		return convertView;
	}
}
