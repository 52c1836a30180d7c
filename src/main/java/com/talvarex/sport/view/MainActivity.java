/*
 * Hosts three fragments in a ViewPager through PagerAdapter, in the fixed order MainFragment,
 * InstructionFragment, MyFragment. The title TextView, back ImageView and radio group are held in
 * static fields so other code can reach the views of the latest instance. onClick maps each radio
 * button id to the page with the same index and sets the matching title string.
 */
package com.talvarex.sport.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvarex.sport.R;
import com.talvarex.sport.TApplication;
import com.talvarex.sport.adapter.PagerAdapter;
import com.talvarex.sport.fragment.InstructionFragment;
import com.talvarex.sport.fragment.MainFragment;
import com.talvarex.sport.fragment.MyFragment;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * These static fields point at the views of the most recently created instance, assigned in
	 * setViews.
	 */
	public static ImageView go_back;
	public static TextView tv;
	private ViewPager viewpager;
	public static RadioGroup radio_group;
	private RadioButton radio_button0,radio_button1,radio_button2;
	private FragmentManager fm;
	private ArrayList<Fragment>fs;
	public static MainActivity ins;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Adds this instance to TApplication.listActivity before the usual setup runs.
		TApplication.listActivity.add(this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_activity);  
		setViews();//控件初始化
		fm = getSupportFragmentManager();
		fs = new ArrayList<Fragment>();
		// The order of these adds fixes the page indices 0, 1 and 2 that onClick selects.
		fs.add(new MainFragment());
		fs.add(new InstructionFragment());
		fs.add(new MyFragment());
		PagerAdapter adapter = new PagerAdapter(fm, fs);
		viewpager.setAdapter(adapter);
		
	}
	

	private void setViews() {
		tv = (TextView) findViewById(R.id.textView1);
		radio_group  = (RadioGroup) findViewById(R.id.radioGroup1);	
        go_back = (ImageView) findViewById(R.id.imageView1);
		viewpager = (ViewPager) findViewById(R.id.view_pager);
		radio_button0 = (RadioButton) findViewById(R.id.radio0);
		radio_button1 = (RadioButton) findViewById(R.id.radio1);
		radio_button2 = (RadioButton) findViewById(R.id.radio2);
	}

	/**
	 * Back leaves the app through TApplication.instance.exit, the same as on the login screen.
	 */
	@Override
	public void onBackPressed() {
		TApplication.instance.exit();
	}



	@Override
	public void onClick(View v) {
		// Each radio id picks the page at the same index and the matching string resource as the
		// title; unknown ids are ignored.
		switch (v.getId()){
		
		case R.id.radio0:
				viewpager.setCurrentItem(0);
				tv.setText(getResources().getString(R.string.main_radio_button0));
			    break;
		case R.id.radio1:
			    viewpager.setCurrentItem(1);
			    tv.setText(getResources().getString(R.string.main_radio_button1));
			    break;
		case R.id.radio2:
			    viewpager.setCurrentItem(2);
			    tv.setText(getResources().getString(R.string.main_radio_button2));
				break;
		default:
		 	break;	
		}
	}


}
