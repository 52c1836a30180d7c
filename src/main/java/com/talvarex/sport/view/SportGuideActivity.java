/*
 * Shows a map of one of two campuses with a marker per sports venue. From a venue's marker the
 * user can look up per-sport usage percentages fetched from the server, or start navigation in the
 * external AMap client. onCreate runs setViews first, which creates the map, sets aMap and places
 * the first campus's markers; then it requests venue data for school code 001, then calls
 * setListeners, which needs aMap already set. The campus radio buttons swap the markers and
 * re-fetch data into three parallel arrays indexed by venue. Tapping a marker opens a panel and
 * rebinds the lookup and navigation buttons to that marker.
 */
package com.talvarex.sport.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.talvarex.sport.R;
import com.talvarex.sport.util.Tools;
import com.talvarex.sport.values.ConstantValue;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state lives in view visibility: the panel (linear_guide with view_guide) is open, or only
 * bt_GPS is visible, or neither. The back key and go_back step back through these states in that
 * order.
 */
public class SportGuideActivity extends BaseActivity {
	private ImageView go_back;
	private MapView mapView;
	/**
	 * Obtained lazily from mapView by getMapXY1 or getMapXY2; setListeners dereferences it, so one
	 * of them must run first.
	 */
	private AMap aMap;

	private RadioButton guide_changan;
	private RadioButton guide_youyi;
	private View view_guide;
	private LinearLayout linear_guide;

	private Button bt_togo;
	private Button bt_lookup;
	private Button bt_no;
	private Button bt_GPS;

	/**
	 * The same venue names, in the same order, as the marker titles placed by getMapXY1 and
	 * getMapXY2 respectively.
	 */
	String[] data_changan = new String[] { "翱翔体育主馆", "东田径场", "篮球场排球场",
			"羽毛球网球场", "游泳馆", "羽毛球网球场", "篮球场排球场", "小足球场", "星天苑体育场" };
	String[] data_youyi = new String[] { "塑胶田径场", "塑胶操场", "排球场", "篮球场",
			"翱翔训练馆", "翱翔体育馆", "游泳池", "综合训练馆", "游泳馆" };
	/**
	 * Filled by getGuideParams as parallel arrays: entry i of each belongs to the same venue, and
	 * sportNameArrary[i] and progessArrary[i] have equal lengths. All three are null before a
	 * reply arrives or after a failed parse.
	 */
	private String[] stadiumnameArrary;
	private String[][] sportNameArrary;
	private int[][] progessArrary;

	/**
	 * Parallel to sport: the image at index i belongs to the sport name at index i, and both hold
	 * ten entries.
	 */
	private int[] sportImage = { R.drawable.pic_3, R.drawable.pic_10,
			R.drawable.pic_1, R.drawable.pic_4, R.drawable.pic_5,
			R.drawable.pic_7, R.drawable.pic_2, R.drawable.pic_8,
			R.drawable.pic_11, R.drawable.pic_9 };

	private String[] sport = { "足球", "篮球", "乒乓球", "羽毛球", "网球", "排球",
			"游泳", "高尔夫", "健美操", "田径" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_guide);
		//获取控件 
		setViews(savedInstanceState);
		// School code 001 matches the campus whose markers setViews has just drawn with getMapXY1.
		getGuideParams("001");// 获取场馆信息
		// Must follow setViews, because it registers a listener on aMap, which getMapXY1 assigns
		// there.
		setListeners();
	}

	/**
	 * 获取场馆指南信息
	 */
	private void getGuideParams(String stadium) {
		// Cleared before the request so that a lookup made while the reply is pending shows the
		// failure toast rather than the previous campus's data.
		stadiumnameArrary = null;
		sportNameArrary = null;
		progessArrary = null;
		String URL = ConstantValue.HTTP_POST_GUIDE
				+ "getGuide=list&schoolCode="
				+ stadium;
		Tools.httpSendShowDialog(SportGuideActivity.this, URL,
				new HttpCallBack() {
					@Override
					public void doCall(JSONObject mStr) {
						if (mStr == null) {
							Toast.makeText(SportGuideActivity.this, "服务器连接失败",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONArray mjsonArrary = mStr
										.getJSONArray("stadium");
								stadiumnameArrary = new String[mjsonArrary
										.length()];
								sportNameArrary = new String[mjsonArrary
										.length()][];
								progessArrary = new int[mjsonArrary.length()][];
								for (int i = 0; i < mjsonArrary.length(); i++) {
									JSONObject mjson = mjsonArrary
											.getJSONObject(i);
									String stadiumname = mjson
											.getString("stadiumname");
									String exectype = mjson.getString("exectype");
									stadiumnameArrary[i] = stadiumname;
									// exectype is a comma-separated list of name=percent entries.
									// For example, "篮球=60.5%,游泳=30%" gives the names 篮球 and 游泳 and
									// the progress values 60 and 30, because the percent sign is
									// removed and the cast truncates 60.5 to 60.
									String[] trim1 = exectype.trim().split(",");
									sportNameArrary[i] = new String[trim1.length];
									progessArrary[i] = new int[trim1.length];
									for (int j = 0; j < trim1.length; j++) {
										// An entry without '=' has no string[1]; that or a
										// percent that is no number fails the whole reply.
										String[] string = trim1[j].split("=");
										sportNameArrary[i][j] = string[0]
												.trim();
										progessArrary[i][j] = (int) Double
												.parseDouble(string[1].replace(
														"%", "").trim());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								// 数据不完整时清空，查看时提示获取场馆信息失败
								stadiumnameArrary = null;
								sportNameArrary = null;
								progessArrary = null;
							}

						}
					}
				});
	}

	/**
	 * 在MapView的基础上，还需要管理地图的生命周期，即在activity的各个生命周期函数里，调用mMapView中对应的函数。
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时必须调用mMapView. onResume ()，实现地图生命周期管理
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时必须调用mMapView. onPause ()，实现地图生命周期管理
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The saved Bundle comes back through onCreate to setViews, which passes it to
		// mapView.onCreate.
		mapView.onSaveInstanceState(outState);
	}

	public void getMapXY1() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		// Removes every marker, so only the selected campus's venues remain.
		aMap.clear();// 去掉另一校区的标记
		// Marker titles below must equal the stadiumname strings from the server, because
		// bt_lookup finds a venue's data by comparing against the title.
		LatLng marker1 = new LatLng(34.03531800931854, 108.76878976286564);
		LatLng marker2 = new LatLng(34.03653160961154, 108.76910089911135);
		LatLng marker3 = new LatLng(34.033877, 108.761522);
		LatLng marker4 = new LatLng(34.032166, 108.761956);
		LatLng marker5 = new LatLng(34.030908, 108.761699);
		LatLng marker6 = new LatLng(34.03268625966015, 108.76203596056646);
		LatLng marker7 = new LatLng(34.033673, 108.761033);
		LatLng marker8 = new LatLng(34.034079, 108.76039);
		LatLng marker9 = new LatLng(34.032647, 108.761414);

		// changeLatLng recentres on the first venue without changing the current zoom level.
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));

		aMap.addMarker(new MarkerOptions().title("翱翔体育主馆").position(marker1)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_maker)));
		aMap.addMarker(new MarkerOptions().title("东田径场").position(marker2)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_maker)));
		aMap.addMarker(new MarkerOptions().title("篮球场排球场").position(marker3)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_maker)));
		aMap.addMarker(new MarkerOptions().title("羽毛球网球场").position(marker4)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_maker)));
		aMap.addMarker(new MarkerOptions().title("游泳馆").position(marker5)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_maker)));
		aMap.addMarker(new MarkerOptions().title("羽毛球网球场")
				.position(marker6)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_maker)));
		aMap.addMarker(new MarkerOptions().title("篮球场排球场").position(marker7)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_maker)));
		aMap.addMarker(new MarkerOptions().title("小足球场").position(marker8)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_maker)));
		aMap.addMarker(new MarkerOptions().title("星天苑体育场").position(marker9)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_maker)));
	}

	public void getMapXY2() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.clear();// 去掉另一校区的标记
		LatLng marker1 = new LatLng(34.247007766421646, 108.9191168493069);
		LatLng marker2 = new LatLng(34.246367, 108.918839);
		LatLng marker3 = new LatLng(34.244786, 108.918849);
		LatLng marker4 = new LatLng(34.242838, 108.918551);
		LatLng marker5 = new LatLng(34.244904, 108.91773);
		LatLng marker6 = new LatLng(34.24514089254688, 108.91765772760289);
		LatLng marker7 = new LatLng(34.246754, 108.91795);
		LatLng marker8 = new LatLng(34.245947, 108.917398);
		LatLng marker9 = new LatLng(34.245633, 108.917365);

		aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));

		aMap.addMarker(new MarkerOptions().title("塑胶田径场").position(marker1)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_maker)));
		aMap.addMarker(new MarkerOptions().title("塑胶操场").position(marker2)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_maker)));
		aMap.addMarker(new MarkerOptions().title("排球场").position(marker3)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_maker)));
		aMap.addMarker(new MarkerOptions().title("篮球场").position(marker4)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_maker)));
		aMap.addMarker(new MarkerOptions().title("翱翔训练馆").position(marker5)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_maker)));
		aMap.addMarker(new MarkerOptions().title("翱翔体育馆")
				.position(marker6)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_maker)));
		aMap.addMarker(new MarkerOptions().title("游泳池").position(marker7)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_maker)));
		aMap.addMarker(new MarkerOptions().title("综合训练馆").position(marker8)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_maker)));
		aMap.addMarker(new MarkerOptions().title("游泳馆").position(marker9)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_maker)));
	}

	/**
	 * 在MapView的基础上，还需要管理地图的生命周期，即在activity的各个生命周期函数里，调用mMapView中对应的函数。
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	// 判断目标应用是否安装在本机
	private boolean isInstalled(String packageName) {
		// The package manager knows an installed package; the manifest's queries entry lets this
		// app see it.
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed;
			// that exception is the false result.
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 开启高德地图客户端
	private void openGaoDeMap(Marker marker) {
		try {
			// Intent.getIntent parses the URI string into an intent. It carries the marker's title
			// and coordinates as the destination, so the AMap client opens navigation to that
			// point. A malformed URI is only logged and no activity is started.
			Intent intent = Intent
					.getIntent("androidamap://navi?sourceApplication="
							+ "动起来" + "&poiname=" + marker.getTitle() + "&lat="
							+ marker.getPosition().latitude + "&lon="
							+ marker.getPosition().longitude + "&dev=0"
							+ "&style=2");
			startActivity(intent);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

	}

	private void setListeners() {
		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same stepping as onBackPressed, except that leaving from the final state starts
				// MainActivity instead of finishing this activity.
				if (linear_guide.getVisibility() == View.VISIBLE) {
					guide_changan.setEnabled(true);
					guide_youyi.setEnabled(true);
					linear_guide.setVisibility(View.GONE);
					view_guide.setVisibility(View.GONE);
				} else {
					if(bt_GPS.getVisibility() == View.VISIBLE){
						bt_GPS.setVisibility(View.GONE);
						linear_guide.setVisibility(View.VISIBLE);
						view_guide.setVisibility(View.VISIBLE);
					}else{
						startActivity(new Intent(SportGuideActivity.this,
								MainActivity.class));
					}
				}
			}
		});

		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The tapped marker shows its info window. Returning true consumes the click, so the
				// map's own marker-click handling does not run.
				marker.showInfoWindow();
				// The campus switches stay disabled while the panel is open. bt_no, back, go_back
				// and bt_lookup enable them again.
				guide_changan.setEnabled(false);
				guide_youyi.setEnabled(false);
				linear_guide.setVisibility(View.VISIBLE);
				view_guide.setVisibility(View.VISIBLE);
				bt_GPS.setVisibility(View.GONE);
				// Rebinds bt_GPS and bt_lookup on every tap, so those buttons always act on the
				// most recently tapped marker.
				toClicks(marker);
				return true;
			}
		});

		guide_changan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Markers are redrawn at once, but the venue arrays stay null until the new reply
				// is parsed.
				getMapXY1();
				getGuideParams("001");
			}
		});

		guide_youyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMapXY2();
				getGuideParams("002");
			}
		});

		bt_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				guide_changan.setEnabled(true);
				guide_youyi.setEnabled(true);
				linear_guide.setVisibility(View.GONE);
				view_guide.setVisibility(View.GONE);
			}
		});
		bt_togo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the panel without re-enabling the campus switches, so they stay disabled
				// while only bt_GPS is shown. Back or go_back returns to the panel from this
				// state.
				linear_guide.setVisibility(View.GONE);
				view_guide.setVisibility(View.GONE);
				bt_GPS.setVisibility(View.VISIBLE);
			}
		});
	}

	private void toClicks(final Marker marker) {
		bt_GPS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check is made on each press, so installing the client while this screen is
				// open is picked up without reopening it.
				if (isInstalled("com.autonavi.minimap")) {
					openGaoDeMap(marker);
					Toast.makeText(getApplicationContext(), "高德地图客户端已经安装",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "没有安装高德地图客户端",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		bt_lookup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				linear_guide.setVisibility(View.GONE);
				view_guide.setVisibility(View.GONE);
				// 面板关闭后校区可以再切换；弹框打开时挡住它们
				guide_changan.setEnabled(true);
				guide_youyi.setEnabled(true);
				// Only the two arrays are tested; stadiumnameArrary is assigned and nulled
				// together with them in getGuideParams.
				if (sportNameArrary != null && progessArrary != null) {
					String name = marker.getTitle();
					// Both branches run the same search over the currently loaded campus's arrays.
					if (guide_youyi.isChecked()) {
						for (int i = 0; i < stadiumnameArrary.length; i++) {
							// The loop does not stop at the first match: every entry whose name
							// equals the title opens its own dialog, and no match opens none.
							if (name.equals(stadiumnameArrary[i])) {
								MapDialog(name, sportNameArrary[i],
										progessArrary[i], marker);
							}
						}
					} else {
						for (int i = 0; i < stadiumnameArrary.length; i++) {
							if (name.equals(stadiumnameArrary[i])) {
								MapDialog(name, sportNameArrary[i],
										progessArrary[i], marker);
							}
						}
					}

				} else {
					Toast.makeText(getApplicationContext(), "获取场馆信息失败",
							Toast.LENGTH_SHORT).show();

				}

			}
		});
	}

	@Override
	public void onBackPressed() {
		if (linear_guide.getVisibility() == View.VISIBLE) {
			guide_changan.setEnabled(true);
			guide_youyi.setEnabled(true);
			linear_guide.setVisibility(View.GONE);
			view_guide.setVisibility(View.GONE);
		} else {
			if(bt_GPS.getVisibility() == View.VISIBLE){
				bt_GPS.setVisibility(View.GONE);
				linear_guide.setVisibility(View.VISIBLE);
				view_guide.setVisibility(View.VISIBLE);
			}else{
				super.onBackPressed();
			}
		}
	}

	/**
	 * Views must be looked up before anything else touches them. mapView.onCreate must run before
	 * getMapXY1 calls getMap.
	 */
	private void setViews(Bundle savedInstanceState) {
		go_back = (ImageView) findViewById(R.id.imageView1);// 返回
		mapView = (MapView) findViewById(R.id.webView_guide);// 显示地图
		// 在activity执行onCreate时执行mMapView. onCreate(savedInstanceState)，创建地图
		mapView.onCreate(savedInstanceState);
		guide_changan = (RadioButton) findViewById(R.id.guide_changan);
		guide_youyi = (RadioButton) findViewById(R.id.guide_youyi);

		view_guide = findViewById(R.id.view_guide);
		linear_guide = (LinearLayout) findViewById(R.id.linear_guide);
		bt_togo = (Button) findViewById(R.id.bt_togo);
		bt_lookup = (Button) findViewById(R.id.bt_lookup);
		bt_no = (Button) findViewById(R.id.bt_no);
		bt_GPS = (Button) findViewById(R.id.bt_GPS);// 导航

		getMapXY1();
	}

	// 获取场馆信息弹框
	private void MapDialog(String stadiumname, String[] sportNameList,
			int[] progessList, Marker marker) {
		// Converts each sport name into an index into sport and sportImage. A name not found in
		// sport keeps the default 0, so its row shows the first image.
		int[] imageID = new int[sportNameList.length];
		for (int j = 0; j < sportNameList.length; j++) {
			for (int i = 0; i < sport.length; i++) {
				if (sportNameList[j].trim().equals(sport[i].trim())) {
					imageID[j] = i;
				}
			}
		}

		// 准备listview
		ListView listView = new ListView(this);
		// The rows follow progessList order, and imageID was built in that same order from
		// sportNameList.
		listView.setAdapter(new GuideAdapter(this, imageID, progessList));

		// 设置标题样式
		TextView tv = new TextView(this);
		tv.setBackgroundColor(Color.parseColor("#FF00CCCC"));
		tv.setText(stadiumname);
		tv.setPadding(0, 10, 0, 10);
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER);

		// 准备AlertDialog
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setCustomTitle(tv)
				.setView(listView)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Re-enabling here repeats what bt_lookup already did before opening the
						// dialog, so the switches are enabled whichever path closes it.
						guide_changan.setEnabled(true);
						guide_youyi.setEnabled(true);
						dialog.dismiss();

					}
				}).show();
		// A touch outside does not close the dialog; the cancel button or the back key does.
		alertDialog.setCanceledOnTouchOutside(false);

	}

	/**
	 * Adapter for one venue's rows: each row shows a sport's image and a progress bar set to its
	 * percentage.
	 */
	class GuideAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private int[] sportIndexes;
		private int[] progess1;

		public GuideAdapter(Context context, int[] sportIndexes, int[] progess1) {
			this.context = context;
			this.sportIndexes = sportIndexes;
			this.progess1 = progess1;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Row count comes from the progress array. sportIndexes has the same length because
			// both arrays are built from the same split list.
			return progess1.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed progress percentage for the row, not a view or a sport name.
			return progess1[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row view keeps its holder as its tag; image and progress are set for every row,
			// so a recycled row shows its own sport.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.guide_item, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.imageView_guide_item);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar_guide_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			int id = sportIndexes[position];
			holder.image.setImageResource(sportImage[id]);

			// 绘制进度条背景
			holder.progressBar.setBackgroundColor(Color.parseColor("#BEBEBE"));
			// 绘制进度条
			ClipDrawable d = null;
			if (progess1[position] < 50) {
				d = new ClipDrawable(new ColorDrawable(
						Color.parseColor("#1d9a36")), Gravity.LEFT,
						ClipDrawable.HORIZONTAL);
			} else if (progess1[position] >= 50 && progess1[position] < 85) {
				d = new ClipDrawable(new ColorDrawable(
						Color.parseColor("#fb532c")), Gravity.LEFT,
						ClipDrawable.HORIZONTAL);
			} else if (progess1[position] >= 82 && progess1[position] <= 100) {
				d = new ClipDrawable(new ColorDrawable(
						Color.parseColor("#d70012")), Gravity.LEFT,
						ClipDrawable.HORIZONTAL);
			}

			// A fresh ClipDrawable is created for each bind, so a recycled row never keeps the
			// colour of the row it showed before.
			holder.progressBar.setProgressDrawable(d);
			// Progress is read against the bar's maximum, so a value such as 60 fills 60 parts of
			// it.
			holder.progressBar.setProgress(progess1[position]);

			return convertView;
		}

		/**
		 * Holds the row's child views as the row view's tag, so a recycled row is rebound without
		 * calling findViewById again.
		 */
		private class ViewHolder {
			public ImageView image;
			public ProgressBar progressBar;
		}
	}
}
