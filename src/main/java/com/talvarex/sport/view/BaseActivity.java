/*
 * Registers every subclass instance in TApplication.listActivity as it is created, so code that
 * walks that list can finish all open screens together.
 */
package com.talvarex.sport.view;

import android.app.Activity;
import android.os.Bundle;

import com.talvarex.sport.TApplication;

/**
 * 所有页面的基类：同MainActivity一样加入TApplication.listActivity，退出程序和退出登录时一并关闭
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TApplication.listActivity.add(this);
		super.onCreate(savedInstanceState);
	}
}
