/*
 * Lists stadium groups, each row showing a group name above a nested grid of that group's courts.
 * When TApplication.grid is true, tapping a free court highlights it and opens a confirmation
 * dialog. Confirming sends a booking request for that court, using the date, time and studentId
 * given at construction. The state in the server reply decides the outcome: on 1 the court is
 * marked booked. In both cases the row's grid adapter is refreshed, so its cells are redrawn from
 * the data. setData replaces the whole AllStadium and redraws the list.
 */
package com.talvarex.sport.grid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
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
import com.talvarex.sport.bean.AllStadium;
import com.talvarex.sport.util.Tools;
import com.talvarex.sport.view.HttpCallBack;
import com.talvarex.sport.values.ConstantValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部场馆一览列表适配器
 * 
 */
public class AllStadiumListAdapter extends BaseAdapter {
	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	private AllStadium mAllStadium;
	private Context context;
	/**
	 * Either value may be null when no slot has been chosen. A court tap then only shows a prompt
	 * to pick a time.
	 */
	private String date, time;
	private String studentId;


	public AllStadiumListAdapter(AllStadium mAllStadium, Context context,
			String date, String time, String studentId) {
		this.mAllStadium = mAllStadium;
		this.context = context;
		this.date = date;
		this.time = time;
		this.studentId = studentId;

	}

	@Override
	public int getCount() {
		return mAllStadium != null ? mAllStadium.getStadium().size() : 0;
	}

	// 更新数据
	public void setData(AllStadium m) {
		this.mAllStadium = m;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mAllStadium.getStadium().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled. A new view is inflated only when none is offered, and its child
		// lookups are cached in a ViewHolder stored as the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item, null, false);
			holder = new ViewHolder();
			holder.gridView = (GridView) convertView
					.findViewById(R.id.listview_item_gridview);// 得到条目上的gridview
			holder.tv = (TextView) convertView.findViewById(R.id.tv_grid);// 得到条目上的textview
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// 将listview和对应的数据进行绑定
		final AllStadium.StadiumBean mStadiumBean = (AllStadium.StadiumBean) getItem(position);
		holder.tv.setText(mStadiumBean.getSchoolstadium());
		// A fresh grid adapter is built on every bind, so a recycled row always shows the courts
		// of the group now bound to it.
		final AllStadiumGridAdapter gridAdapter = new AllStadiumGridAdapter(mStadiumBean.getStadiums(), context);
		holder.gridView.setAdapter(gridAdapter);
		// When the flag is false, this method sets no click listener on the grid.
		if (TApplication.grid == true) {
			holder.gridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								final View view, final int pos, long id) {
							if (date == null || time == null) {
								Toast.makeText(context, "请选择预订时间！",
										Toast.LENGTH_SHORT).show();
							} else {
								final AllStadium.Stadium bean = mStadiumBean
										.getStadiums().get(pos);
								// Courts already marked booked ignore the tap.
								if (bean.isBooked() == true) {

								} else {
									// The cell is shown as selected at once. Cancelling, or any
									// reply that refreshes the grid, restores it from the data.
									view.setBackground(context.getResources()
											.getDrawable(R.drawable.book_state_2));
									TextView tv = new TextView(context);
									tv.setBackgroundColor(Color
											.parseColor("#ff00cccc"));
									tv.setText("提示");
									tv.setPadding(0, 10, 0, 10);
									tv.setTextSize(20);
									tv.setGravity(Gravity.CENTER);
									TextView common = new TextView(context);
									common.setText("确定要预定" + date + "  " + time
											+ "  " + bean.getCourtName() + "吗？");
									common.setPadding(0, 10, 0, 10);
									common.setTextSize(17);
									common.setGravity(Gravity.CENTER);
									// The positive button is the cancel action. The negative
									// button confirms the booking.
									AlertDialog alertDialog = new AlertDialog.Builder(
											context)
											.setCustomTitle(tv)
											.setView(common)
											.setPositiveButton(
													"取消",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Only a court that is still free gets the plain
															// background back.
															if (bean.isBooked() == false) {
																view.setBackground(context
																		.getResources()
																		.getDrawable(
																				R.drawable.grid));
															}
															dialog.dismiss();
														}
													})
											.setNegativeButton(
													"确定",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// clickToBook checks the booked flag again before
															// sending anything.
															clickToBook(mStadiumBean, gridAdapter, pos);
															dialog.dismiss();
														}
													}).show();
									alertDialog.setCanceledOnTouchOutside(false);
								}

							}
						}

					});
		}
		return convertView;
	}

	/**
	 * 点击进行预订
	 */

	private void clickToBook(AllStadium.StadiumBean stadiumBean,
			final AllStadiumGridAdapter adapter, int postion1) {
		// Looks the court up again by position, so the check below uses its current booked flag.
		final AllStadium.Stadium mStadium = stadiumBean.getStadiums().get(postion1);
		if (mStadium.isBooked() == true) {
			Toast.makeText(context, "该场馆您已经预定过或者暂时无法预定",
					Toast.LENGTH_SHORT).show();
		} else {
			String bookPos = mStadium.getCourtId();
			// The values are appended without encoding. For courtId 7 and time 3, the query ends
			// in &courtId=7&periodId=3,&fieldDate= followed by date.
			String URL = ConstantValue.HTTP_POST_SITE_BOOK + "bookTimeForCourt=list&userId="
					+ studentId + "&courtId=" + bookPos + "&periodId=" + time
					+ ",&fieldDate=" + date;
			// The reply arrives in doCall. A null object means there is no response to read.
			Tools.httpSendShowDialog(context, URL, new HttpCallBack() {
				private int state;

				@Override
				public void doCall(JSONObject mStr) {
					if (mStr == null) {
						Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT)
								.show();
						// Refreshing the grid redraws the cell from its data, which removes the
						// highlight set on tap.
						adapter.notifyDataSetChanged();// 恢复场地原来的背景
					} else {
						try {
							JSONArray mjsonArrary = mStr.getJSONArray("stadium");
							// Only the last element's state survives the loop. An empty array
							// leaves state at 0, which is treated as failure.
							for (int i = 0; i < mjsonArrary.length(); i++) {
								JSONObject mpost = mjsonArrary.getJSONObject(i);
								state = mpost.getInt("state");
							}
							if (state == 1) {
								Toast.makeText(context, "预订成功！",
										Toast.LENGTH_SHORT).show();
								// Once the bean is booked, later taps on this court are ignored
								// and clickToBook refuses it.
								mStadium.setBooked(true);
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(context, "预订失败！",
										Toast.LENGTH_SHORT).show();
								adapter.notifyDataSetChanged();// 恢复场地原来的背景
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			});

		}

	}

	/**
	 * 
	 * 对应listview的holder
	 */
	private static class ViewHolder {
		GridView gridView;
		TextView tv;
	}

}
