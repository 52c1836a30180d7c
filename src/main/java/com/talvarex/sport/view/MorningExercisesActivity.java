/*
 * Loads the morning exercise records for the student ID stored in preferences and shows them in a
 * list. The reply's "exercise" array is split into three parallel lists of date, minutes and
 * effective flag, which feed MorningExerciseAdapter. isStandard counts the records whose flag is
 * 1, shows that count and how many remain to reach 30. setViews must run before setHttpPost
 * because it assigns sp, which builds the request URL.
 */
package com.talvarex.sport.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvarex.sport.R;
import com.talvarex.sport.adapter.MorningExerciseAdapter;
import com.talvarex.sport.util.Tools;
import com.talvarex.sport.values.ConstantValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MorningExercisesActivity extends BaseActivity {
	private MorningExerciseAdapter adapter;
	private ImageView go_back;
	private TextView student_name;
	private TextView student_ID;
	private TextView had;
	private ListView list;
	private TextView speaker;
	/**
	 * These lists are static and shared by all instances; setHttpPost clears them before each
	 * request so repeat visits do not add up.
	 */
	private static ArrayList<String> dataList = new ArrayList<String>();// 日期列表
	private static ArrayList<String> minuteList = new ArrayList<String>();// 时间列表
	private static ArrayList<Integer> isEffectiveList = new ArrayList<Integer>();// 有效列表
	private static ArrayList<Integer> isVaid = new ArrayList<Integer>();// 是否标准
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.morning_exercises);
		setViews();// 控件初始化
		setHttpPost();// 发送post请求
		setListeners();// 监听器
		
	}
	


	/**
	 * 是否达标
	 * @param isEffectiveList
	 */
	private void isStandard(ArrayList<Integer> isEffectiveList) {
		// Only flags equal to 1 are copied, so the size is the count of effective records; flags
		// [1, 0, 1] give 2 and a remainder of 28.
		for (int s : isEffectiveList) {
			if (s == 1) {
				isVaid.add(s);
			}
		}
		had.setText("已出勤次数：" + isVaid.size());
		// 30 effective records is the target; at 30 or more the message says the goal is met.
		if (isVaid.size() >= 30) {
			speaker.setText("很棒，您已经达标了！");
		} else {
			int remainder = 30 - isVaid.size();
			speaker.setText("加油哦！还有" + remainder + "次您就达标了！");
		}
	}

	/**
	 * 获取网络数据
	 */
	private void setHttpPost() {
		// The lists are cleared before the reply arrives, so they stay empty while the request is
		// pending.
		String URL = ConstantValue.HTTP_POST_EXERCIER + "getExercise=list&userid="+ Uri.encode(sp.getString("student_Id", ""));
		dataList.clear();
		minuteList.clear();
		isEffectiveList.clear();
		isVaid.clear();
		Tools.httpSendShowDialog(MorningExercisesActivity.this, URL,new HttpCallBack() {
			
			@Override
			public void doCall(JSONObject mStr) {
				getData(mStr);			
			}
		});
	}

	/**
	 * 解析网络数据
	 */
	private void getData(JSONObject mStr) {
		if (mStr == null) {
			Toast.makeText(getApplicationContext(), "服务器连接失败",Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONArray mJsonArray = mStr.getJSONArray("exercise");
				int count = mJsonArray.length();
				// The three lists share index i; a JSONException partway through keeps the earlier
				// entries but skips the count and the adapter.
				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = mJsonArray.getJSONObject(i);
					String exerciseDate = jsonObject.getString("exerciseDate");
					String minutestr = jsonObject.getString("minutestr");
					int isEffective = jsonObject.getInt("isEffective");
					dataList.add(exerciseDate);
					isEffectiveList.add(isEffective);
					minuteList.add(minutestr);
				}
				// Runs once per reply; because isVaid was cleared in setHttpPost the count is not
				// doubled.
				isStandard(isEffectiveList);
				adapter = new MorningExerciseAdapter(dataList, isEffectiveList, minuteList, MorningExercisesActivity.this);
				list.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 各种监听器
	 */
	private void setListeners() {
		go_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The back icon starts a new MainActivity instead of finishing this screen.
				startActivity(new Intent(MorningExercisesActivity.this,MainActivity.class));
			}
		});
	}

	/**
	 * 获取控件
	 */
	private void setViews() {
		go_back = (ImageView) findViewById(R.id.imageView1);
		had = (TextView) findViewById(R.id.tv_exercisers_1);
		speaker = (TextView) findViewById(R.id.tv_exercieser_text);
		student_name = (TextView) findViewById(R.id.tv_exercieser_name);
		student_ID = (TextView) findViewById(R.id.tv_exercieser_schoolID);
		list = (ListView) findViewById(R.id.exerciser_listview);
		// Reads the same "userInfor" preferences that LoginActivity fills, so name and ID show
		// what the last login or recovery stored.
		sp = this.getSharedPreferences("userInfor", 100);
		student_name.setText(sp.getString("studentName", ""));
		student_ID.setText(sp.getString("student_Id", ""));
	}

	/**
	 * Unlike the login and main screens, back here returns to the previous screen.
	 */
	public void onBackPressed() {
		super.onBackPressed();
	}



}
