/*
 * Lets the user pick one of the next three dates and a two-hour period on two wheels, then lists
 * every court of the chosen sport marked booked or free for that slot. onCreate loads default
 * court data, builds the views and asks the server for the sport's courts; saveBookSites replaces
 * the default data when that reply arrives. Confirming a valid date and period calls getBookState,
 * and showBookState flags the courts named in the reply. It then hands the courts, the chosen date
 * and the period to AllStadiumListAdapter. The picker panel and the court list take turns on
 * screen; TApplication.grid is true while the list shows and false while the picker shows.
 */
package com.talvarex.sport.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvarex.sport.R;
import com.talvarex.sport.TApplication;
import com.talvarex.sport.bean.AllStadium;
import com.talvarex.sport.grid.AllStadiumListAdapter;
import com.talvarex.sport.util.Tools;
import com.talvarex.sport.values.ConstantValue;
import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.google.gson.Gson;

import java.util.Calendar;

import org.json.JSONObject;

public class OpenTimeActivity extends BaseActivity {

	private ImageView go_back;
	private String bookItem;
	private TextView theme;
	private RelativeLayout rel_open;
	private ListView mListView;
	public static OpenTimeActivity open;
	private LayoutInflater inflater;
	private LinearLayout ll;
	private View view;
	private WheelView data;
	private WheelView time;
	private TextView tv_time_NO;
	private TextView tv_time_YES;
	private Button bt;
	private View view_open;
	private AllStadium mAllStadium;
	private AllStadiumListAdapter mAllStadiumListAdapter;
	/**
	 * Index 0 holds the wheel's label and indexes 1 to 3 hold today, tomorrow and the day after as
	 * yyyy-MM-dd. Only indexes 1 to 3 pass the check in tv_time_YES.
	 */
	private String[] mdata = new String[4];
	/**
	 * Index 0 is the wheel's label, not a period, so a selection there is rejected. The chosen
	 * string itself is sent as periodId.
	 */
	private String[] mtime = { "时间", "06:00-08:00", "08:00-10:00",
			"10:00-12:00", "12:00-14:00", "14:00-16:00", "16:00-18:00",
			"18:00-20:00", "20:00-22:00" };
	private int currentDataId = 0;
	private int currentTimeId = 0;
	private int sportId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_time);
		getData();
		setViews();
		getBookSites();
		setListeners();
	}

	// 获取数据
	private void getData() {
		// Until the getBookSites reply arrives, the list and showBookState work on this default
		// data.
		mAllStadium = Tools.getDefaultStadiumData();
	}

	private void setViews() {
		go_back = (ImageView) findViewById(R.id.imageView1);
		view_open = findViewById(R.id.view_open);
		rel_open = (RelativeLayout) findViewById(R.id.rel_open);
		mListView = (ListView) findViewById(R.id.listView);
		theme = (TextView) findViewById(R.id.textView1);
		// 从运动类别传过来的预定的项目及其项目id
		bookItem = getIntent().getStringExtra("book_item");
		// The incoming sport_id is shifted up by one to build sporttype. For example, 2 becomes 3,
		// and a missing extra gives 0.
		sportId = getIntent().getIntExtra("sport_id", -1) + 1;
		theme.setText(bookItem);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ll = (LinearLayout) findViewById(R.id.ll);
		tv_time_NO = (TextView) findViewById(R.id.tv_time_NO);
		tv_time_YES = (TextView) findViewById(R.id.tv_time_YES);
		bt = (Button) findViewById(R.id.time_selector);

		// getDataPick must run here, before any listener reads the data and time wheels.
		ll.addView(getDataPick());

		// The initial adapter gets null for the date and the period, since no slot has been asked
		// for yet.
		mAllStadiumListAdapter = new AllStadiumListAdapter(mAllStadium, this,
				null, null, getSharedPreferences("userInfor",
						100).getString("student_Id", ""));
		mListView.setAdapter(mAllStadiumListAdapter);
	}

	private void setListeners() {
		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back opens FieldBookActivity rather than finishing this activity.
				startActivity(new Intent(OpenTimeActivity.this,
						FieldBookActivity.class));

			}
		});
		tv_time_NO.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Hides the picker and shows the court list again without a date or period.
				ll.setVisibility(View.GONE);
				rel_open.setVisibility(View.VISIBLE);
				view_open.setVisibility(View.GONE);
				TApplication.grid = true;
				mAllStadiumListAdapter = new AllStadiumListAdapter(
						mAllStadium, OpenTimeActivity.this, null, null,
						getSharedPreferences("userInfor", 100)
								.getString("student_Id", ""));
				mListView.setAdapter(mAllStadiumListAdapter);
			}
		});
		tv_time_YES.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Item 0 on either wheel is its label, so a query is sent only when both wheels
				// sit on a real date and period.
				if (data.getCurrentItem() == 0) {
					Toast.makeText(OpenTimeActivity.this, "请选择正确的日期",
							Toast.LENGTH_SHORT).show();
				} else if (time.getCurrentItem() == 0) {
					Toast.makeText(OpenTimeActivity.this, "请选择正确的时间段",
							Toast.LENGTH_SHORT).show();
				} else {
					getBookState();
				}
			}
		});
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ll.setVisibility(View.VISIBLE);
				rel_open.setVisibility(View.GONE);
				view_open.setVisibility(View.VISIBLE);
				TApplication.grid = false;

			}
		});

	}

	// 根据输入的日期和时间段从服务器获取并显示该项目的开放信息
	@SuppressWarnings("deprecation")
	public void getBookState() {
		try {
			// For example, sportId 3, date item 1 and time item 2 send sporttype=3, today's date
			// and periodId=08:00-10:00.
			String URL = ConstantValue.HTTP_POST_SITE_BOOK
					+ "bookTimeForCourt=all&sporttype="
					+ sportId + "&fielddate=" + mdata[data.getCurrentItem()]
					+ "&periodId=" + mtime[time.getCurrentItem()];
			Tools.httpSendShowDialog(OpenTimeActivity.this, URL,
					new HttpCallBack() {
						@Override
						public void doCall(JSONObject mStr) {
							if (mStr == null) {
								Toast.makeText(OpenTimeActivity.this,
										"服务器连接失败", Toast.LENGTH_SHORT).show();
							} else {
								// The picker is closed only after a non-null reply, so a failed
								// request leaves it open for another try.
								ll.setVisibility(View.GONE);
								rel_open.setVisibility(View.VISIBLE);
								view_open.setVisibility(View.GONE);
								TApplication.grid = true;
								showBookState(mStr);

							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取具体已被预定的场地信息，并调用本方法显示到adapter中
	private void showBookState(JSONObject mStr) {
		Gson gson = new Gson();
		AllStadium mBookedStadium = gson.fromJson(mStr.toString(),
				AllStadium.class);
		// A court is flagged booked when its courtId appears in the reply; the marks of the slot
		// asked before are cleared first.
		for (int i = 0; i < mAllStadium.getStadium().size(); i++) {
			for (int j = 0; j < mAllStadium.getStadium().get(i).getStadiums()
					.size(); j++) {
				mAllStadium.getStadium().get(i).getStadiums().get(j)
						.setBooked(false);
				if (mBookedStadium.getStadium().size() != 0) {
					for (int k = 0; k < mBookedStadium.getStadium().size(); k++) {
						String id = mAllStadium.getStadium().get(i)
								.getStadiums().get(j).getCourtId();
						String bookedId = mBookedStadium.getStadium().get(k)
								.getCourtId();
						if (id.equals(bookedId)) {
							mAllStadium.getStadium().get(i).getStadiums()
									.get(j).setBooked(true);
						}
					}
				}
			}
		}
		// Unlike the other two adapters, this one receives the chosen date and period along with
		// the freshly flagged courts.
		mAllStadiumListAdapter = new AllStadiumListAdapter(mAllStadium, this,
				mdata[data.getCurrentItem()], mtime[time.getCurrentItem()],
				getSharedPreferences("userInfor", 100)
						.getString("student_Id", ""));
		mListView.setAdapter(mAllStadiumListAdapter);
	}

	// 从服务器获取可以被预定的场地信息，并显示在屏幕上
	@SuppressWarnings("deprecation")
	private void getBookSites() {
		String URL = ConstantValue.HTTP_POST_SITE_BOOK
				+ "bookTimeForCourt=all&sporttype="
				+ sportId;
		Tools.httpSendShowDialog(this, URL, new HttpCallBack() {

			@Override
			public void doCall(JSONObject mStr) {
				if (mStr == null) {
					Toast.makeText(OpenTimeActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
				} else {
					saveBookSites(mStr);
				}

			}
		});
	}

	// 解析服务器返回的场地信息并保存
	@SuppressWarnings("deprecation")
	private void saveBookSites(JSONObject mStr) {
		// The local mAllStadium shadows the field. The field is replaced only after every group
		// has had putStadiums called on it.
		Gson gson = new Gson();
		AllStadium mAllStadium = gson.fromJson(mStr.toString(),
				AllStadium.class);
		for (int i = 0; i < mAllStadium.getStadium().size(); i++) {
			mAllStadium.getStadium().get(i).putStadiums();
		}
		this.mAllStadium = mAllStadium;
	}

	// 构建日期和时间段选择控件的布局
	private View getDataPick() {
		// 获取现在一天和两天后的时间，并加入字符！
		mdata[0] = "日期";
		mdata[1] = getCurrentDate(0);
		mdata[2] = getCurrentDate(1);
		mdata[3] = getCurrentDate(2);
		view = inflater.inflate(R.layout.wheel_date_picker, null);
		data = (WheelView) view.findViewById(R.id.data);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				this, mdata);
		data.setViewAdapter(numericWheelAdapter1);
		data.setCyclic(false);
		data.addScrollingListener(scrollListener);

		time = (WheelView) view.findViewById(R.id.time);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				this, mtime);
		time.setViewAdapter(numericWheelAdapter2);
		time.setCyclic(false);
		time.addScrollingListener(scrollListener);
		// Both wheels start on item 1, so an unchanged picker asks for today and the first period.
		data.setCurrentItem(1);
		time.setCurrentItem(1);
		return view;
	}

	// 获取从今天起若干天后的日期
	private String getCurrentDate(int more) {
		// Adds the offset to today's day of month and rolls over at most one month. For example,
		// January 31 plus 1 gives 32, which is over 31, so the result is the first of February.
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		int curDate = c.get(Calendar.DATE) + more;
		if (curDate > getDay(norYear, curMonth)) {
			curDate -= getDay(norYear, curMonth);
			curMonth++;
		}
		// A rollover past December moves to January of the next year. For example, December 31
		// plus 2 gives year+1-01-02.
		if (curMonth > 12) {
			norYear++;
			curMonth = 1;
		}
		return new StringBuilder().append(norYear).append("-")
				.append(formatData(curMonth)).append("-")
				.append(formatData(curDate)).toString();
	}

	@SuppressLint("DefaultLocale")
	private String formatData(int currentData) {

		// Pads to two digits, so 3 becomes "03" and the date strings keep the yyyy-MM-dd form.
		return String.format("%02d", currentData);
	}

	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		// February gets 29 days whenever the year is divisible by 4 and 28 days otherwise.
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	/**
	 * Whenever either wheel stops scrolling, the positions of both wheels are stored.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			currentDataId = data.getCurrentItem();
			currentTimeId = time.getCurrentItem();
		}
	};

}
