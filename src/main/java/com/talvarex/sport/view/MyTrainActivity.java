/*
 * Shows the student's booked training sessions in a pull-to-refresh list and lets a tap on a row
 * cancel one. getMyCompInfor requests the schedule for the student_Id kept in the userInfor
 * preferences. getData then fills four static parallel lists (date, teacher, address, record id),
 * which MyTrainAdapter reads by the same index. A pull refresh goes through onRefresh with refresh
 * 1, which clears the lists only once the reply arrives; the first load and the reload after a
 * cancel use refresh 0, which clears them before sending. Tapping a row asks for confirmation,
 * sends a delete for that row's record id and reloads on success.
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

public class MyTrainActivity extends BaseActivity implements XListView.IXListViewListener{
	private ImageView go_back;
	private XListView list;
	/**
	 * Four parallel lists that getData fills together, so index i in each one describes the same
	 * session. They are static, so every instance of this activity shares them.
	 */
	public static  ArrayList<String> dataList =new  ArrayList<String>();
	public static  ArrayList<String> teacherList =new  ArrayList<String>();
	public static  ArrayList<String> changDiList =new  ArrayList<String>();
	public static  ArrayList<Integer> bookIdList =new  ArrayList<Integer>();
	private SharedPreferences sp;
	private String result;
	private TextView theme;

	private MyTrainAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_train);
		setViews();

		getMyCompInfor(0);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				TextView tv=new TextView(getApplicationContext());
				tv.setBackgroundColor(Color.parseColor("#ff00cccc"));
				tv.setText("提示");
				tv.setPadding(0, 10, 0, 10);
				tv.setTextSize(20);
				tv.setTextColor(Color.parseColor("#ff000000"));
				tv.setGravity(Gravity.CENTER);
				TextView common=new TextView(getApplicationContext());
				common.setText("确认要取消预订的培训吗？");
				common.setPadding(0, 10, 0, 10);
				common.setTextSize(17);
				common.setTextColor(Color.parseColor("#ff000000"));
				common.setGravity(Gravity.CENTER);
				AlertDialog alertDialog = new AlertDialog.Builder(MyTrainActivity.this).setCustomTitle(tv).
						setView(common).setPositiveButton("确定", new DialogInterface.OnClickListener(){
							@SuppressWarnings("deprecation")
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The list position is shifted down by one to index bookIdList.
								// For example, tapping position 1 cancels the record id stored at
								// index 0.
								String url=ConstantValue.HTTP_POST_TRAIN + "getTrain=delete&trainsessionId="+String.valueOf(bookIdList.get(position-1));
								Tools.httpSendShowDialog(MyTrainActivity.this, url, new HttpCallBack() {
									@Override
									public void doCall(JSONObject mStr) {
										try {
											if(mStr==null){
												Toast.makeText(getApplicationContext(), "服务器连接失败", Toast.LENGTH_SHORT).show();
											}else{
												// The cancel counts as done only when the reply's
												// train object has success equal to "1". That case
												// reloads with refresh 0; any other value only shows
												// the failure toast.
												JSONObject mjsonObject=mStr.getJSONObject("train");
												result=mjsonObject.getString("success");
												if(result.equals("1")){
													Toast.makeText(MyTrainActivity.this, "您的预定取消成功", Toast.LENGTH_SHORT).show();
													getMyCompInfor(0);
												}else{
													Toast.makeText(MyTrainActivity.this, "您的预定取消失败", Toast.LENGTH_SHORT).show();
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								});
							}
						}).setNegativeButton("取消", null).show();
				// The dialog can then be closed only through its buttons or the back key, not by a
				// touch outside it.
				alertDialog.setCanceledOnTouchOutside(false);

			}
		});



	}
	/**
	 * refresh 1 is the pull-to-refresh path: it sends without a progress dialog and leaves the
	 * clearing to getData. Any other value clears the lists first and sends with a progress
	 * dialog.
	 */
	private void getMyCompInfor(final int refresh) {
		String student_Id =sp.getString("student_Id", "").trim();
		String url=ConstantValue.HTTP_POST_TRAIN + "getTrain=schedule&studentId="+student_Id;
		if(refresh==1){
			Tools.httpSend(MyTrainActivity.this, url, new HttpCallBack() {

				@Override
				public void doCall(JSONObject mStr) {
					getData(refresh ,mStr);
				}
			});
		}else{
			// Emptying the lists and notifying the adapter before the request removes the old rows
			// at once. This is how a cancelled session disappears while the reload runs.
			dataList.clear();
			teacherList.clear();
			changDiList.clear();
			bookIdList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			Tools.httpSendShowDialog(MyTrainActivity.this, url, new HttpCallBack() {

				@Override
				public void doCall(JSONObject mStr) {
					getData(refresh ,mStr);
				}
			});
		}
	}
	/**
	 * Turns a schedule reply into the four lists and gives the list a new adapter over them. For a
	 * pull refresh it also clears the old rows and ends the refresh animation, even when the reply
	 * is null.
	 */
	private void getData(int refresh ,JSONObject mStr) {
		if(refresh==1){
			dataList.clear();
			teacherList.clear();
			changDiList.clear();
			bookIdList.clear();
			// The refresh indicator is stopped before the reply is checked, so a failed pull
			// refresh still ends its animation.
			list.stopRefresh();
			list.setRefreshTime();

		}
		// A null reply means the request failed. The lists stay as they are: empty for both paths,
		// since each clears them before this point.
		if(mStr==null){
			Toast.makeText(getApplicationContext(), "服务器连接失败", Toast.LENGTH_SHORT).show();
		}else{
			try {
				JSONArray mJsonArray=mStr.getJSONArray("train");
				for (int i=0;i<mJsonArray.length();i++) {
					JSONObject jsonObject = mJsonArray.getJSONObject(i);
					// All four fields are read before any add, so an entry missing a key throws
					// before touching the lists. The four lists therefore always keep the same
					// length.
					String traindate = jsonObject.getString("traindate");
					String addr = jsonObject.getString("address");
					int trainrecordId = jsonObject.getInt("trainrecordId");
					String teacher = jsonObject.getString("teacher");
					dataList.add(traindate);
					teacherList.add(teacher);
					changDiList.add(addr);
					bookIdList.add(trainrecordId);
				}
				Log.i("mJsonArray", mJsonArray+"");
				// Each successful reply builds a new adapter over the same static lists instead of
				// reusing the old one.
				adapter = new MyTrainAdapter(this, dataList, teacherList, changDiList);
				list.setAdapter(adapter);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void setViews(){
		sp =getSharedPreferences("userInfor", 100);
		go_back=(ImageView)findViewById(R.id.imageView1);
		list=(XListView)findViewById(R.id.listView_my_train);
		theme =(TextView)findViewById(R.id.textView1);
		theme.setText("我报名的培训");
		list.setXListViewListener(this);
		// Loading more is switched off, so onLoadMore has nothing to do.
		list.setPullLoadEnable(false);
	}

	public void onClick(View view){
		switch(view.getId()){
		// The image in the title bar closes this screen.
		case R.id.imageView1://返回按钮
			finish();
			break;
		}	
	}
	/**
	 * Reads the date, teacher and address lists it was given by the same position. Because it
	 * holds the static lists themselves, clearing them and calling notifyDataSetChanged empties
	 * the rows.
	 */
	class MyTrainAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<String> dataList1;
		private ArrayList<String> teacherList1;
		private ArrayList<String> changDiList1;
		private LayoutInflater inflater;
		public MyTrainAdapter(Context context, ArrayList<String> dataList1,
				ArrayList<String> teacherList1, ArrayList<String> changDiList1) {
			this.context = context;
			this.dataList1 = dataList1;
			this.teacherList1 = teacherList1;
			this.changDiList1 = changDiList1;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dataList1.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// The fixed labels are set only when a row view is first inflated. Recycled views
				// keep them, and only the three value fields change.
				convertView = inflater.inflate(R.layout.my_book_item, null);
				holder.tv4=(TextView) convertView.findViewById(R.id.teacher);
				holder.tv4.setText("老师:");
				holder.tv5=(TextView) convertView.findViewById(R.id.time);
				holder.tv5.setText("时间:");
				holder.tv6=(TextView) convertView.findViewById(R.id.addr);
				holder.tv6.setText("地址:");
				holder.tv1 = (TextView) convertView.findViewById(R.id.my_book_item1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.my_book_item2);
				holder.tv3 = (TextView) convertView.findViewById(R.id.my_book_item3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				// With focus taken off the value fields, the row itself receives the tap that
				// opens the cancel dialog.
				holder.tv1.setFocusable(false);
				holder.tv1.setFocusableInTouchMode(false);
				holder.tv2.setFocusable(false);
				holder.tv2.setFocusableInTouchMode(false);
				holder.tv3.setFocusable(false);
				holder.tv3.setFocusableInTouchMode(false);
				// tv1 shows the teacher, tv2 the date and tv3 the address for the same index.
				holder.tv1.setText(teacherList1.get(position));
				holder.tv2.setText(dataList1.get(position));
				holder.tv3.setText(changDiList1.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		public class ViewHolder {
			public TextView tv1, tv2, tv3, tv4, tv5, tv6;
		}
	}
	@Override
	public void onRefresh() {
		// A pull gesture reloads with refresh 1, keeping the old rows until the new reply arrives.
		getMyCompInfor(1);
	}
	@Override
	public void onLoadMore() {

	}
}
