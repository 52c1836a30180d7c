/*
 * Gives the main screen's pager the fragments from a caller-supplied list by position, so page
 * order is the list's order and the page count is its size.
 */
package com.talvarex.sport.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 主界面三个页面（首页、简介、我的）的适配器
 */
public class PagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fs;

	public PagerAdapter(FragmentManager fm, ArrayList<Fragment> fs) {
		super(fm);
		this.fs = fs;
	}

	@Override
	public Fragment getItem(int position) {
		return fs.get(position);
	}

	@Override
	public int getCount() {
		return fs.size();
	}
}
