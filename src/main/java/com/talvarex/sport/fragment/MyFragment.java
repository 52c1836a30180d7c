/*
 * Builds the personal menu screen. onAttach inflates the layout once, fills it with six entries
 * from the parallel arrays s and pic, and onCreateView hands that same view back. A tap on the
 * header text opens WEB. A tap on a row opens the screen that matches its item id, and the last
 * row asks for confirmation before logging out. Logging out finishes every activity held in
 * TApplication.listActivity, removes the stored student id and password from the userInfor
 * preferences, and starts LoginActivity.
 */
package com.talvarex.sport.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvarex.sport.R;
import com.talvarex.sport.TApplication;
import com.talvarex.sport.adapter.MyFragmentAdapter;
import com.talvarex.sport.view.DepartmentSummaryActivity;
import com.talvarex.sport.view.LoginActivity;
import com.talvarex.sport.view.MyBookActivity;
import com.talvarex.sport.view.MyDataActivity;
import com.talvarex.sport.view.MyTrainActivity;
import com.talvarex.sport.view.SuggestionActivity;
import com.talvarex.sport.view.WEB;

import java.util.ArrayList;

public class MyFragment extends Fragment {
	/**
	 * Inflated in onAttach rather than onCreateView, so every call to onCreateView returns this
	 * same instance.
	 */
	private View view;
	private ListView list;
	private MyFragmentAdapter adapter;
	private TextView tv_web1;
	private SharedPreferences sp;
	private ArrayList<String> listItem;

	/**
	 * Row labels, paired index by index with pic. Both arrays must stay the same length, and the
	 * click handler branches on ids 0 to 5, one per entry.
	 */
	String s[] = { "我的资料", "我预定的场地", "我报名的培训", "体育部简介","建议反馈", "退出登录" };
	int pic[] = { R.drawable.v3, R.drawable.v5, R.drawable.v4, R.drawable.v2,R.drawable.advise,
			R.drawable.v1 };

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Inflated with a null parent, so no container supplies layout params. setViews must run
		// after this, because it looks up children of view.
		view = getActivity().getLayoutInflater().inflate(R.layout.fragment_my,
				null);
		// Creates listItem, so it has to run before the loop below adds to it.
		setViews();
		for (int i = 0; i < s.length; i++) {
			listItem.add(s[i]);
		}
		adapter = new MyFragmentAdapter(getActivity(), listItem, pic);
		list.setAdapter(adapter);
		list.setDividerHeight(0);
		list.setBackgroundColor(Color.WHITE);
		// Listeners are attached in onAttach because the views only exist from this point.
		setOnClick();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When the view is requested again, it may still sit in the old container. Detaching it
		// first avoids adding a view that already has a parent, which Android rejects with an
		// exception.
		ViewGroup mLinearLayout = (ViewGroup) view.getParent();
		if (mLinearLayout != null) {
			mLinearLayout.removeView(view);
		}
		return view;
	}

	private void setViews() {
		listItem = new ArrayList<String>();
		list = (ListView) view.findViewById(R.id.listView_my);
		tv_web1 = (TextView) view.findViewById(R.id.tv_my1);
		// This store is the one the logout branch edits, removing student_Id and password.
		sp = getActivity().getSharedPreferences("userInfor",
				100);
	}

	public void setOnClick() {
		tv_web1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WEB.class);
				startActivity(intent);
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Ids 0 to 4 each open a screen. Id 5 builds and shows the logout confirmation
				// instead.
				if (id == 0) {
					startActivity(new Intent(getActivity(), MyDataActivity.class));
				} else if (id == 1) {
					startActivity(new Intent(getActivity(),
							MyBookActivity.class));
				} else if (id == 2) {
					startActivity(new Intent(getActivity(),
							MyTrainActivity.class));
				} else if (id == 3) {
					startActivity(new Intent(getActivity(),
							DepartmentSummaryActivity.class));
				}else if (id == 4) {
					startActivity(new Intent(getActivity(),
							SuggestionActivity.class));
				}
				else if (id == 5) {
					// A custom title view gives the dialog its colored, centered heading, and a
					// second text view holds the question.
					TextView tv = new TextView(getActivity());
					tv.setBackgroundColor(Color.parseColor("#ff00cccc"));
					tv.setText("提示");
					tv.setPadding(0, 10, 0, 10);
					tv.setTextSize(20);
					tv.setGravity(Gravity.CENTER);
					TextView common = new TextView(getActivity());
					common.setText("确定要退出登录吗？");
					common.setPadding(0, 10, 0, 10);
					common.setTextSize(17);
					common.setGravity(Gravity.CENTER);
					// The positive button carries the cancel label and only dismisses. The
					// negative button performs the logout.
					AlertDialog alertDialog = new AlertDialog.Builder(
							getActivity()).setCustomTitle(tv).setView(common)
							.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Every tracked activity is finished before the list
											// is cleared, so none of the session's screens sit
											// under the login screen.
											for (Activity act : TApplication.listActivity) {
												act.finish();
											}
											// commit writes synchronously, so both credentials are
											// removed before LoginActivity starts.
											sp.edit().remove("student_Id")
													.commit();
											sp.edit().remove("password")
													.commit();
											TApplication.listActivity.clear();
											getActivity()
													.startActivity(
															new Intent(
																	getActivity(),
																	LoginActivity.class));
											dialog.dismiss();
										}
									}).show();
					// Taps outside the dialog do not close it, so the user has to answer through a
					// button or the back key.
					alertDialog.setCanceledOnTouchOutside(false);
				}

			}
		});
	}
}
