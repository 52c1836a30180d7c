/*
 * Shows one row per stadium, each with a grid of court areas taken from the matching row of mList,
 * whose entries have the form id=name. Binding a row splits those entries into names for display
 * and ids for booking. It also collects the positions whose id appears in the matching mListId row
 * and passes them to GridViewAdapter. When TApplication.grid is true, tapping a cell records it as
 * selected in GridViewAdapter's shared selection map and sends a booking request for that court
 * with the date and time given. On success it asks OpenTimeActivity.open to fetch booking state
 * again.
 */
package com.talvarex.sport.grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvarex.sport.R;
import com.talvarex.sport.TApplication;
import com.talvarex.sport.util.Tools;
import com.talvarex.sport.view.HttpCallBack;
import com.talvarex.sport.view.OpenTimeActivity;
import com.talvarex.sport.values.ConstantValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListViewAdapter extends BaseAdapter {
	/**
	 * One array per list row. Each entry is read as id=name by getId.
	 */
	private String[][] mList;
	/**
	 * Row-parallel to mList. Its values are compared against the ids parsed out of the mList row.
	 */
	private String[][] mListId;
	/**
	 * Working arrays replaced on every getView. After a bind they describe only the row bound most
	 * recently.
	 */
	private String[] changQu;
	private String[] changQuId;
	private String[] stadium;
	private String[] stadiumId;
	private Context mContext;
	private String date, time;
	private String studentId;
	private SharedPreferences sp;

	public ListViewAdapter(String[] stadium, String[] stadiumId,
			String[][] mList, String[][] mListId, String date, String time,
			Context mContext) {
		this.mList = mList;
		this.mListId = mListId;
		this.stadium = stadium;
		this.mContext = mContext;
		this.stadiumId = stadiumId;
		this.date = date;
		this.time = time;
		// studentId is read once at construction, so the adapter does not see a later change to
		// the stored value.
		sp = mContext.getSharedPreferences("userInfor", 100);
		studentId = sp.getString("student_Id", "");

	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.length;
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any exception while binding is printed, and the view is returned as far as it was
		// filled.
		try {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listview_item, null, false);
				holder.gridView = (GridView) convertView
						.findViewById(R.id.listview_item_gridview);// 得到条目上的gridview
				holder.tv = (TextView) convertView.findViewById(R.id.tv_grid);// 得到条目上的textview
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// 将listview和对应的数据进行绑定
			if (stadium != null)
				holder.tv.setText(stadium[position]);
			// Both arrays are sized to the row's entry count before getId fills them.
			changQuId = new String[mList[position].length];
			changQu = new String[mList[position].length];
			GridViewAdapter adapter = null;
			getId(mList[position]);
			// Captured locally because changQuId is replaced on the next bind. Without this copy,
			// a tap would book an id from whichever row was bound last.
			final String[] rowChangQuId = changQuId;// 本行的场区id，点击时不受其他行覆盖
			// With ids to compare, the grid gets the matching positions. Otherwise it shows the
			// parsed names, and for an empty row it falls back to the raw row.
			if (mListId != null && mListId.length != 0) {
				ArrayList<Integer> id = getArraryId(changQuId,
						mListId[position]);
				adapter = new GridViewAdapter(mContext, changQu, id);
			} else if (changQu != null && changQu.length != 0) {
				adapter = new GridViewAdapter(mContext, changQu, null);
			} else {
				adapter = new GridViewAdapter(mContext, mList[position], null);
			}
			if (mList != null && holder.gridView != null) {
				holder.gridView.setAdapter(adapter);
				if (TApplication.grid == true) {
					final GridViewAdapter finalAdapter = adapter;
					holder.gridView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@SuppressLint("NewApi")
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int pos, long id) {
									// For every other row index, this refreshes the grid and
									// resets the tapped cell's background. For this row, it sets
									// only pos to true in the shared map. Example: with three
									// rows, a tap on cell 1 of row 2 resets the background twice,
									// then stores 0 false, 1 true, 2 false and so on.
									for (int j = 0; j < mList.length; j++) {
										if (position != j) {
											finalAdapter.notifyDataSetChanged();

											view.setBackground(mContext
													.getResources()
													.getDrawable(R.drawable.grid));
										} else {
											for (int i = 0; i < mList[position].length; i++) {
												finalAdapter
														.notifyDataSetChanged();
												if (i != pos) {
													GridViewAdapter.getIsSelected()
															.put(i, false);
												} else {
													GridViewAdapter.getIsSelected()
															.put(pos, true);
												}
											}
										}
									}
									/**
									 * 点击进行预订
									 */
									String bookPos = rowChangQuId[pos];
									// Built like the other booking request. For id 12 and time 3,
									// the query ends in &courtId=12&periodId=3,&fieldDate=
									// followed by date.
									String URL = ConstantValue.HTTP_POST_SITE_BOOK + "bookTimeForCourt=list&userId="
											+ studentId + "&courtId=" + bookPos
											+ "&periodId=" + time
											+ ",&fieldDate=" + date;
									Tools.httpSendShowDialog(mContext, URL,
											new HttpCallBack() {
												private int state;

												@Override
												public void doCall(JSONObject mStr) {
													if (mStr == null) {
														Toast.makeText(mContext,
																"服务器连接失败",
																Toast.LENGTH_SHORT)
																.show();
													} else {
														try {
															JSONArray mjsonArrary = mStr
																	.getJSONArray("stadium");
															// Keeps only the last element's state. An empty
															// array leaves 0, which counts as failure.
															for (int i = 0; i < mjsonArrary
																	.length(); i++) {
																JSONObject mpost = mjsonArrary
																		.getJSONObject(i);
																state = mpost
																		.getInt("state");
															}
															if (state == 1) {
																Toast.makeText(
																		mContext,
																		"预订成功！",
																		Toast.LENGTH_SHORT)
																		.show();
																// Asks the activity held in the static open field to
																// fetch booking state again.
																OpenTimeActivity.open
																		.getBookState();
															} else {
																Toast.makeText(
																		mContext,
																		"预订失败！",
																		Toast.LENGTH_SHORT)
																		.show();
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}

													}
												}
											});
								}

							});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	// 得到场区id和场区名
	private void getId(String[] id) {
		try {
			for (int i = 0; i < id.length; i++) {
				// An entry like 12=Court A puts 12 in changQuId and Court A in changQu. An entry
				// without = throws on str[1], the exception is printed, and the remaining slots
				// stay null.
				String[] str = id[i].split("=");
				changQu[i] = str[1];
				changQuId[i] = str[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the indices in array whose trimmed value equals any trimmed value in arrayId, or
	 * null if either input is null or empty. Duplicates in arrayId add an index more than once.
	 * Example: array {"3","5","8"} with arrayId {"8"," 3"} gives [0, 2].
	 */
	private ArrayList<Integer> getArraryId(String[] array, String[] arrayId) {
		if ((array != null && array.length != 0)
				&& (arrayId != null && arrayId.length != 0)) {
			ArrayList<Integer> list = new ArrayList<Integer>();
			for (int i = 0; i < array.length; i++) {
				for (int j = 0; j < arrayId.length; j++) {
					if (array[i].trim()
							.equals(arrayId[j].trim())) {
						list.add(i);
					}
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * 
	 * 对应listview的holder
	 */
	private class ViewHolder {
		GridView gridView;
		TextView tv;
	}

}
