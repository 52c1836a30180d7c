/*
 * Lists the signed-in user's court bookings and lets the user cancel one. The user id from the
 * "userInfor" preferences goes into a schedule request, and getData parses the reply into four
 * static lists that stay index-aligned. MyBookAdapter reads three of those lists by reference to
 * build the rows. Tapping a row opens a confirm dialog that sends a remove request for the
 * matching fieldbookId and reloads the list on success. A pull-down refresh reruns the schedule
 * request without the progress dialog.
 */
package com.talvarex.sport.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvarex.sport.R;
import com.talvarex.sport.util.Tools;
import com.talvarex.sport.values.ConstantValue;

import java.util.ArrayList;

import org.com.cctest.view.XListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBookActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private SharedPreferences sp;
	private ImageView go_back;
	private XListView list;
	/**
	 * Holds the "success" string from the latest cancel reply; it is compared with "1" to decide
	 * which toast to show.
	 */
	private String result;// 服务器传来的success值；
	private MyBookAdapter adapter;
	/**
	 * These four static lists are filled together, one entry per booking, so index i in each list
	 * refers to the same booking; because they are static, every instance of this activity shares
	 * them.
	 */
	public static ArrayList<String> dataList = new ArrayList<String>();
	public static ArrayList<String> timeList = new ArrayList<String>();
	public static ArrayList<String> changDiList = new ArrayList<String>();
	public static ArrayList<Integer> bookIdList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_train);

		setViews();
		// A refresh value of 0 clears the lists up front and shows the progress dialog, which is
		// the path used for the first load.
		getMyCompInfor(0);

		// 单击listView中的任意一行事件监听
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				Log.e("listId", bookIdList.toString());
				// The click position is one higher than the list index, so the row at position 1
				// reads bookIdList index 0; the cancel URL below uses the same offset.
				Log.e("listId", "" + bookIdList.get(position - 1));

				// 设置对话框的标题，自定义TextView类型
				TextView tv_title = new TextView(getApplicationContext());
				tv_title.setBackgroundColor(Color.parseColor("#ff00cccc"));
				tv_title.setText("取消预订");
				tv_title.setPadding(0, 10, 0, 10);
				tv_title.setTextSize(20);
				tv_title.setTextColor(Color.parseColor("#ff000000"));
				tv_title.setGravity(Gravity.CENTER);

				// 设置对话框的文本
				TextView tv_common = new TextView(getApplicationContext());
				tv_common.setText("确认取消预订？");
				tv_common.setPadding(0, 10, 0, 10);
				tv_common.setTextSize(17);
				tv_common.setTextColor(Color.parseColor("#ff000000"));
				tv_common.setGravity(Gravity.CENTER);

				AlertDialog alertDialog = new AlertDialog.Builder(MyBookActivity.this)
						.setCustomTitle(tv_title)
						.setView(tv_common)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// http发送数据，接收数据
										String url = ConstantValue.HTTP_POST_MY_BOOK
												+ "bookTimeForCourt=remove&fieldbookId="
												+ bookIdList.get(position - 1);
										Tools.httpSendShowDialog(MyBookActivity.this, url,
												new HttpCallBack() {
													@Override
													public void doCall(
															JSONObject mStr) {
														try {
															if (mStr == null) {
																Toast.makeText(getApplicationContext(),
																				"服务器连接失败",Toast.LENGTH_SHORT)
																		.show();
															} else {
																// The cancel reply nests "success" inside a
																// "stadium" object, while the schedule reply uses
																// "stadium" as an array; a missing key throws
																// JSONException and only the stack trace is printed.
																JSONObject mjsonObject = mStr.getJSONObject("stadium");
																result = mjsonObject
																		.getString("success");
																if (result
																		.equals("1")) {
																	Toast.makeText(
																					MyBookActivity.this,
																					"您的预定取消成功",
																					Toast.LENGTH_SHORT)
																			.show();
																	// After a successful cancel the whole schedule is
																	// fetched again, so the removed booking disappears
																	// without editing the lists locally.
																	getMyCompInfor(0);
																} else {
																	Toast.makeText(
																					MyBookActivity.this,
																					"您的预定取消失败",
																					Toast.LENGTH_SHORT)
																			.show();
																}
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}

												});
									}
								}).setNegativeButton("取消", null).show();
				// 设置不能单击消失对话框
				alertDialog.setCanceledOnTouchOutside(false);
			}
		});

	}

	/**
	 * 联网操作访问服务器，获取我的预定信息
	 */
	private void getMyCompInfor(final int refresh) {
		// The user id comes from the stored "student_Id", trimmed, with an empty string when none
		// is saved; it is placed into the URL as given.
		String studentId = sp.getString("student_Id", "").trim();
		String url = ConstantValue.HTTP_POST_MY_BOOK
				+ "bookTimeForCourt=schedule&userId=" + studentId;
		// Refresh 1 comes from the pull-down gesture: the lists are kept until the reply arrives
		// and getData clears them and stops the header. Refresh 0 clears them at once.
		if (refresh == 1) {
			Tools.httpSend(MyBookActivity.this, url, new HttpCallBack() {
				@Override
				public void doCall(JSONObject mStr) {
					getData(refresh, mStr);

				}
			});
		} else {
			// Clearing before the request and notifying the adapter empties the visible rows while
			// the dialog is up, so rows from the previous load are never shown next to the new
			// ones.
			dataList.clear();
			timeList.clear();
			changDiList.clear();
			bookIdList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			Tools.httpSendShowDialog(MyBookActivity.this, url, new HttpCallBack() {
						@Override
						public void doCall(JSONObject mStr) {
							getData(refresh, mStr);
						}
					});
		}
	}

	/**
	 * 获取并显示服务器返回的JSon数据，并处理
	 * 
	 * @param refresh
	 *            为1时下拉刷新，为0时第一次加载
	 * @param mStr
	 *            服务器返回的Json数据
	 */
	private void getData(int refresh, JSONObject mStr) {
		// On the pull-down path the old rows are dropped only once a reply or failure arrives, and
		// the refresh header is always stopped, even when the reply is null.
		if (refresh == 1) {
			dataList.clear();
			timeList.clear();
			changDiList.clear();
			bookIdList.clear();
			list.stopRefresh();
			list.setRefreshTime();
		}
		// A null reply is treated as a connection failure; the lists stay cleared, so the list
		// shows no rows.
		if (mStr == null) {
			Toast.makeText(getApplicationContext(), "服务器连接失败", Toast.LENGTH_SHORT).show();
		} else {
			try {
				// Each element of the "stadium" array gives one row, and a missing field throws,
				// which the catch below handles.
				JSONArray mJsonArray = mStr.getJSONArray("stadium");
				for (int i = 0; i < mJsonArray.length(); i++) {
					JSONObject jsonObject = mJsonArray.getJSONObject(i);
					String fielddate = jsonObject.getString("fielddate");
					String StadiumName = jsonObject.getString("StadiumName");
					int fieldbookId = jsonObject.getInt("fieldbookId");
					// The venue text joins school, stadium, field and court names with single
					// spaces, for example "A B C D".
					String changDi = jsonObject.getString("schoolName") + " "
							+ StadiumName + " "
							+ jsonObject.getString("fieldName") + " "
							+ jsonObject.getString("courtName");
					dataList.add(fielddate);
					// 去掉periodID的最后一个字符
					String periodID = jsonObject.getString("periodID");
					// Drops the last character of periodID, so a four-character value keeps its
					// first three; an empty periodID makes substring throw, leaving the rows
					// already added in the lists without rebuilding the adapter.
					String substring = periodID.substring(0,
							periodID.length() - 1);
					timeList.add(substring);
					changDiList.add(changDi);
					bookIdList.add(fieldbookId);
				}
				Log.i("mJsonArray", "" + mJsonArray);
				// A new adapter is built on every successful parse, over the same static lists.
				adapter = new MyBookAdapter(this, dataList, timeList,
						changDiList);
				list.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Notifying here also covers the null-reply and exception paths, so the cleared lists are
		// drawn with whatever adapter is already set.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * activity中的所有view；
	 */
	private void setViews() {
		sp = getSharedPreferences("userInfor", 100);

		go_back = (ImageView) findViewById(R.id.imageView1);
		list = (XListView) findViewById(R.id.listView_my_train);

		list.setXListViewListener(this);
		// Only pull-down refresh is used; loading more is turned off, which matches the empty
		// onLoadMore.
		list.setPullLoadEnable(false);
	}

	/**
	 * view的单击事件监听
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			finish();
			break;
		}
	}

	/**
	 * listView下拉刷新数据
	 */
	@Override
	public void onRefresh() {
		// Pull-down refresh uses mode 1, which takes the request path without the progress dialog.
		getMyCompInfor(1);
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Displays three aligned lists as three text columns; getCount follows dataList1 alone, so the
	 * other two lists must be at least as long.
	 */
	class MyBookAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<String> changDiList1;
		private ArrayList<String> timeList1;
		private ArrayList<String> dataList1;
		private Context context;

		/**
		 * The lists are kept by reference, so later clears and adds on the activity's lists show
		 * up after notifyDataSetChanged without building a new adapter.
		 */
		public MyBookAdapter(Context context, ArrayList<String> dataList2,
				ArrayList<String> timeList2, ArrayList<String> changDiList2) {
			this.context = context;
			this.dataList1 = dataList2;
			this.timeList1 = timeList2;
			this.changDiList1 = changDiList2;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return dataList1.size();
		}

		public Object getItem(int position) {
			return dataList1.get(position);
		}

		public long getItemId(int position) {
			// The row index is used as the id; the booking id is looked up in bookIdList by the
			// click handler instead.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A view is inflated only when none is recycled, and its three TextViews are cached in
			// a ViewHolder tag so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				// 导入布局并赋值给convertview
				convertView = inflater.inflate(R.layout.my_book_item, null);
				holder.tv1 = (TextView) convertView
						.findViewById(R.id.my_book_item1);
				holder.tv2 = (TextView) convertView
						.findViewById(R.id.my_book_item2);
				holder.tv3 = (TextView) convertView
						.findViewById(R.id.my_book_item3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				// Making the TextViews non-focusable leaves touches to the row itself, so the
				// list's item click listener still fires.
				holder.tv1.setFocusable(false);
				holder.tv1.setFocusableInTouchMode(false);
				holder.tv2.setFocusable(false);
				holder.tv2.setFocusableInTouchMode(false);
				holder.tv3.setFocusable(false);
				holder.tv3.setFocusableInTouchMode(false);

				holder.tv1.setText(dataList1.get(position));
				holder.tv2.setText(timeList1.get(position));
				holder.tv3.setText(changDiList1.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Caches the date, time and venue TextViews of one row.
		 */
		public class ViewHolder {
			public TextView tv1;
			public TextView tv2;
			public TextView tv3;
		}
	}

}
