/*
 * Sets up process-wide state at startup: a static self reference, a static activity list and the
 * shared image loader. exit() quits on two presses: the first shows a toast and records the time,
 * and a second within 2000 ms finishes every listed activity, clears the Const caches and kills
 * the process.
 */
package com.talvarex.sport;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.talvarex.sport.util.Const;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class TApplication extends Application{
	public static  TApplication instance;
	public static  ArrayList<Activity> listActivity ;
	public int win_min_size;
	
	public void onCreate() {
		super.onCreate();
		instance = this;
		// listActivity stays null until onCreate runs, so any code that adds to it must run after
		// the application starts.
		listActivity=new ArrayList<Activity>();
		//初始化全局imageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
		.memoryCacheExtraOptions(480, 800)
		.threadPoolSize(3)//线程池基本地个数
		.build();
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * 上次提示退出的时间
	 */
	private long exitTime = 0;
	public static boolean grid=false;
	/**
	 * 退出应用程序
	 */
	public void exit() {

		// exitTime starts at 0, so the first press always shows the toast; presses at t and t+1500
		// ms quit, while t+2500 ms shows the toast again and resets the time.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			for (Activity act : listActivity)
				act.finish();
			/**清缓存*/
			Const.imageList.clear();
			Const.tvList.clear();
			Const.textList.clear();
			listActivity.clear();
			
			System.exit(0);

		}
	}
}
