/*
 * Runs the home screen: it sizes five entry icons from the smaller screen side, and each icon
 * starts its own activity. Banner data is read from WelcomeActivity.mLunBo when message 101
 * arrives; a background thread posts that message, and the handler then builds the pager and its
 * dot indicator. Message 100 advances the banner and posts itself again every 3 s; it starts in
 * onStart or when the fragment becomes visible, and is removed in onStop or when the fragment is
 * hidden. The code also writes TApplication.instance.win_min_size, which both adapters read.
 */
package com.talvarex.sport.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talvarex.sport.R;
import com.talvarex.sport.TApplication;
import com.talvarex.sport.WelcomeActivity;
import com.talvarex.sport.bean.LunBo;
import com.talvarex.sport.view.CompetitionActivity;
import com.talvarex.sport.view.FieldBookActivity;
import com.talvarex.sport.view.MorningExercisesActivity;
import com.talvarex.sport.view.SportGuideActivity;
import com.talvarex.sport.view.SportTrainActivity;

@SuppressLint("HandlerLeak")
public class MainFragment extends Fragment {

	private LinearLayout dotLayout;
	private View view;
	private View linear2;
	/**
	 * Index of the dot now enabled; onPageSelected updates it.
	 */
	private int prePos;
	private int lunBo_size = 0;
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private ImageView image4;
	private ImageView image5;
	private int mobile_min_size;
	private LunBo lunBo;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The layout is inflated once here and reused by every onCreateView.
		view = getActivity().getLayoutInflater().inflate(R.layout.fragment_main,
				null);
		// 通知主线程加载轮播数据
		new Thread() {
			@Override
			public void run() {
				super.run();
				// tag turns false after the first post, so the loop posts 101 at most once and
				// then sleeps one second.
				boolean tag = true;
				while (tag && !getActivity().isFinishing()) {
					// h was created with the fragment's thread looper, so the message is handled
					// there and not on this worker thread.
					h.sendEmptyMessage(101);
					tag = false;
					try {
						sleep(1000);
					} catch (InterruptedException ignored) {
						ignored.printStackTrace();
					}
				}
			}
		}.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A reused view may still have a parent from an earlier onCreateView, and returning it
		// attached would throw, so it is detached first.
		ViewGroup mLinearLayout = (ViewGroup) view.getParent();
		if (mLinearLayout != null) {
			mLinearLayout.removeView(view);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setViews must run first, because updateView and setOnClick use linear2 and image1 to
		// image5.
		setViews();
		// This callback already runs on the UI thread, so runOnUiThread executes updateView at
		// once.
		getActivity().runOnUiThread(updateView);
		setOnClick();
	}

	Runnable updateView = new Runnable() {
		@Override
		public void run() {
			WindowManager window = getActivity().getWindowManager();
			int width = window.getDefaultDisplay().getWidth();
			int height = window.getDefaultDisplay().getHeight();
			// On a 1080×1920 screen the value is 1080, each icon becomes 270 px square, and
			// linear2 is pulled up by 135 px.
			TApplication.instance.win_min_size = width < height ? width
					: height;
			mobile_min_size = TApplication.instance.win_min_size;
			setBounds(image1);
			setBounds(image2);
			setBounds(image3);
			setBounds(image4);
			setBounds(image5);
			// 改变浮在上面的伪菜单的面板

			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linear2
					.getLayoutParams();

			linearParams.setMargins(0, -mobile_min_size/8, 0, 0);
			linear2.setLayoutParams(linearParams);
		}
	};

	private void setBounds(ImageView image) {
		ViewGroup.LayoutParams imageParams = image.getLayoutParams();
		imageParams.height = mobile_min_size / 4;
		imageParams.width = mobile_min_size / 4;
		image.setLayoutParams(imageParams);
	}

	private void setViews() {
		linear2 = view.findViewById(R.id.linear2);
		image1 = (ImageView) view.findViewById(R.id.fragment_image1);
		image2 = (ImageView) view.findViewById(R.id.fragment_image2);
		image3 = (ImageView) view.findViewById(R.id.fragment_image3);
		image4 = (ImageView) view.findViewById(R.id.fragment_image4);
		image5 = (ImageView) view.findViewById(R.id.fragment_image5);
	}

	private void setOnClick() {
		image1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), FieldBookActivity.class));
			}
		});
		image2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SportGuideActivity.class));
			}
		});
		image3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MorningExercisesActivity.class));
			}
		});
		image4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), CompetitionActivity.class));
			}
		});
		image5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SportTrainActivity.class));
			}
		});
	}

	private ViewPager bannerViewPager;

	private void setBanner() {
		bannerViewPager = (ViewPager) view.findViewById(R.id.fragment_view_pager);
		// This needs lunBo, so it is only called from message 101 once the headline list is
		// non-empty.
		BannerAdapter adapter = new BannerAdapter(getActivity(), lunBo);
		bannerViewPager.setAdapter(adapter);
		bannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				System.out.println();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				System.out.println();
			}

			@Override
			public void onPageSelected(int pos) {
				// Landing on page 0 jumps to page lunBo_size, which maps to entry 0 again, so the
				// first page does not stay selected.
				if (pos == 0) {
					bannerViewPager.setCurrentItem(lunBo_size);
				} else {
					// With 3 entries, page 5 enables dot 2 and disables the dot at prePos.
					int newPos = pos % lunBo_size;
					dotLayout.getChildAt(newPos).setEnabled(true);
					dotLayout.getChildAt(prePos).setEnabled(false);
					prePos = newPos;
				}

			}
		});
	}

	private void setPagerIndicator() {
		dotLayout = (LinearLayout) view.findViewById(R.id.dotLayoutId);
		// One 10×10 dot per entry, all disabled except the first, which matches page 0.
		for (int i = 0; i < lunBo_size; i++) {
			View view = new View(getActivity());
			view.setBackgroundResource(R.drawable.dot_selector);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					10, 10);
			params.rightMargin = 10;
			params.bottomMargin = 19;
			view.setLayoutParams(params);
			view.setEnabled(false);
			dotLayout.addView(view);
		}
		dotLayout.getChildAt(0).setEnabled(true);
	}

	// 100：轮播翻到下一页；101：加载轮播数据
	final Handler h = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				try {
					// If 100 comes before 101 has built the pager, bannerViewPager is null; the
					// exception is logged and the follow-up post is skipped.
					int newPos = bannerViewPager.getCurrentItem() + 1;
					bannerViewPager.setCurrentItem(newPos);
					Message mMessage = h.obtainMessage(100);
					h.sendMessageDelayed(mMessage, 3000);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 101:
				// An empty list builds no banner and shows a toast, and lunBo_size is set to 1 so
				// it is not zero.
				lunBo = WelcomeActivity.mLunBo;
				lunBo_size = lunBo.getHeadline().size();
				try {
					if (lunBo_size != 0) {
						setBanner();
						setPagerIndicator();
					} else {
						lunBo_size = 1;
						Toast.makeText(getActivity(),
								"资源获取失败，请重新启动APP,获取资源", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	public void onStartLunbo() {
		Message mMessage = h.obtainMessage(100);
		// Pending 100 messages are cleared first, so repeated calls from onStart and
		// setUserVisibleHint leave one scheduled step.
		h.removeMessages(100);
		h.sendMessageDelayed(mMessage, 3000);
	}
	public void onStopLunbo() {
		h.removeMessages(100);
	}

	@Override
	public void onStop() {
		onStopLunbo();
		super.onStop();
	}

	@Override
	public void onStart() {
		onStartLunbo();
		super.onStart();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			onStartLunbo();
		} else {
			onStopLunbo();
		}
	}

}
