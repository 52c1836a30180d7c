/*
 * Shows the match news screen: a pull-to-refresh list of matches from the server, with a radio
 * group that switches between current matches (type 1) and upcoming ones (type 2). toGetData
 * builds the request, and getNetParams parses the reply into three parallel lists that
 * ComprtitionAdapter draws as icon-and-title rows. Tapping a row hides the list and radio group
 * and shows that match's HTML in the web view. The back arrow and the back key close that view
 * before they leave the screen. onCreate must call setViews before toGetData, because the lists
 * and the list view are created there.
 */
package com.talvarex.sport.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talvarex.sport.R;
import com.talvarex.sport.TApplication;
import com.talvarex.sport.util.CircleImageView;
import com.talvarex.sport.util.Tools;
import com.talvarex.sport.values.ConstantValue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.com.cctest.view.XListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompetitionActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private ImageView go_back;// 返回按钮
	private RadioGroup radioGroup_comp;// 赛事快报单选框组
	private RadioButton current, future;// 赛事快报单选框
	private TextView text_comp;// 页面标题
	private TextView title_comp;// 点击条目后显示的标题
	private WebView webView_comp;// 加载网络样式和图片
	private ComprtitionAdapter adapter;// 适配器
	private XListView list;// 滚动条
	/**
	 * Parallel lists filled by getNetParams, holding picture file names, titles and HTML bodies.
	 * The adapter keeps references to the first two, so clearing them here also empties what it
	 * reads.
	 */
	private ArrayList<String> imageViewList, titleList, commonList;// 图标、标题、内容的集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_competition);
		// 找到所有控件
		setViews();
		// 默认访问赛事快报－当前比赛
		toGetData(1,0);
		// 点击事件
		setOnClick();
		list.setBackgroundColor(Color.WHITE);

	}

	/**
	 * 获取赛事快报数据
	 * 
	 * @param type
	 *            ---1当前比赛 2赛事预告
	 * @param refresh
	 *            --1刷新，不显示访问网络进度条 0显示访问网络进度条
	 */
	private void toGetData(final int type, final int refresh) {

		// For type 2 this yields HTTP_POST_COMPETITION followed by getMatch=list&type=2.
		String url=ConstantValue.HTTP_POST_COMPETITION + "getMatch=list&type=" + type;

		if(refresh==1){
            Tools.httpSend(this, url, new HttpCallBack() {
                @Override
                public void doCall(JSONObject mStr) {
                    getNetParams(refresh, mStr);
                }
            });
        }else {
            // On a non-refresh load the old rows are cleared before the request. On refresh the
            // clearing waits for the reply in getNetParams, so the old rows stay listed while it
            // runs.
            imageViewList.clear();
            titleList.clear();
            commonList.clear();
            Tools.httpSendShowDialog(this, url, new HttpCallBack() {
                @Override
                public void doCall(JSONObject mStr) {
                    getNetParams(refresh, mStr);
                }
            });
        }
	}

	/**
	 * refresh 1 stops the pull-refresh header and clears the lists even when json is null, so
	 * a failed refresh leaves them empty. The three lists are filled together, so index i in each
	 * refers to the same match.
	 */
	private void getNetParams(int refresh, JSONObject json) {
		// 集合中会存在数据---先清空数据
		//上下拉刷新接口
		if(refresh==1){
			imageViewList.clear();
			titleList.clear();
			commonList.clear();
			// Stops the pull-down header's animation and stamps the refresh time whether or not
			// the request succeeded.
			list.stopRefresh();
			list.setRefreshTime();
		}
		JSONArray mJsonArray;
		if (json == null) {

			Toast.makeText(CompetitionActivity.this, "服务器连接失败", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				// Expects {"match":[{"title","common","picname"}, ...]}. A missing key makes
				// getString throw, which is caught below, and the entries read before it stay in
				// the lists.
				mJsonArray = json.getJSONArray("match");
				int count = mJsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = mJsonArray.getJSONObject(i);
					String title = jsonObject.getString("title");
					String common = jsonObject.getString("common");
					String picname = jsonObject.getString("picname");

					// 添加数据到集合
					imageViewList.add(picname);
					titleList.add(title);
					commonList.add(common);

					// 数据添加完，设置适配器
					adapter = new ComprtitionAdapter(imageViewList, titleList,
							CompetitionActivity.this);
					list.setAdapter(adapter);
				}
				// 判断是否加载成功
				if (imageViewList.size() == mJsonArray.length()
						&& imageViewList != null) {
					adapter = new ComprtitionAdapter(imageViewList, titleList,
							CompetitionActivity.this);
					list.setAdapter(adapter);
				} else {

					Toast.makeText(CompetitionActivity.this, "您获取消息失败",
							Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 找到所有控件
	private void setViews() {
		// 从主界面－》赛事快报—》返回
		go_back = (ImageView) findViewById(R.id.imageView1);
		// 主界面－》赛事快报—》滚动条
		list = (XListView) findViewById(R.id.listView1);
		// 主界面－》赛事快报—》当前比赛
		current = (RadioButton) findViewById(R.id.radio0);
		// 主界面－》赛事快报—》当前比赛和赛事预告的所在的布局
		radioGroup_comp = (RadioGroup) findViewById(R.id.radioGroup_comp);
		// 主界面－》赛事快报—》赛事预告
		future = (RadioButton) findViewById(R.id.radio1);
		// 页面标题
		text_comp = (TextView) findViewById(R.id.text_comp);
		// 点击条目后显示的网页
		webView_comp = (WebView) findViewById(R.id.webView_comp);
		// 点击条目后显示的标题
		title_comp = (TextView) findViewById(R.id.title_comp);

		imageViewList = new ArrayList<String>();
		titleList = new ArrayList<String>();
		commonList = new ArrayList<String>();

		list.setXListViewListener(this);
		// Pull-up loading is disabled, so new data arrives only through toGetData.
		list.setPullLoadEnable(false);
	}

	// 点击事件
	public void setOnClick() {

		// 共有控件
		// 返回按钮
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// While a match's detail is open, the arrow restores the list instead of leaving.
				// Otherwise it starts MainActivity.
				if (webView_comp.getVisibility() == View.VISIBLE) {

					title_comp.setVisibility(View.GONE);
					webView_comp.setVisibility(View.GONE);
					radioGroup_comp.setVisibility(View.VISIBLE);
					list.setVisibility(View.VISIBLE);
					text_comp.setText("赛事快报");

				} else {

					Intent intent = new Intent(CompetitionActivity.this,
							MainActivity.class);
					startActivity(intent);
				}
			}
		});
		/** 1.当前比赛 **************************************************/
		current.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Uses refresh mode 1, so the list is cleared only once the reply arrives.
				toGetData(1, 1);
				// 设置页面标题
				text_comp.setText(current.getText().toString().trim());

			}
		});

		/** 2.赛事预告**************************************************/
		future.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				toGetData(2, 1);
				// 设置页面标题
				text_comp.setText(future.getText().toString().trim());

			}
		});

		// 赛事快报条目点击事件
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				webView_comp.setVisibility(View.VISIBLE);
				title_comp.setVisibility(View.VISIBLE);
				radioGroup_comp.setVisibility(View.GONE);
				list.setVisibility(View.GONE);
				// 列表头部占一个位置，所以减一
				title_comp.setText(titleList.get(position - 1));

				webView_comp.getSettings().setDefaultTextEncodingName("UTF-8");
				// 设置webview来加载章节点击页的特殊样式
				webView_comp.loadDataWithBaseURL(null, commonList.get(position - 1),
						"text/html", "UTF-8", null);
			}
		});

	}

	/*
	 * 重写返回事件
	 */
	@Override
	public void onBackPressed() {
		// Mirrors the back arrow: it closes the detail first, and only otherwise takes the default
		// back behavior.
		if (webView_comp.getVisibility() == View.VISIBLE) {

			webView_comp.setVisibility(View.GONE);
			title_comp.setVisibility(View.GONE);
			radioGroup_comp.setVisibility(View.VISIBLE);
			list.setVisibility(View.VISIBLE);
			text_comp.setText("赛事快报");
		} else {
			super.onBackPressed();
		}
	}

	/*
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Reloads whichever tab is checked. If neither button is checked, no request is sent and
		// the refresh header is not stopped.
		if(current.isChecked()){
			toGetData(1, 1);
			text_comp.setText(current.getText().toString().trim());
		}else if(future.isChecked()){
			toGetData(2, 1);
			text_comp.setText(future.getText().toString().trim());
		}
	}

	/*
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {

	}

	/** 为赛事快报ListView 设置自定义适配器 ***************************************************************************/
	class ComprtitionAdapter extends BaseAdapter {

		private ArrayList<String> imageList1, titleList1;

		private Context context;

		private DisplayImageOptions options;

		/**
		 * Keeps the caller's lists rather than copies, so its rows follow later changes to them.
		 * The loading drawable stands in for images that are loading, have an empty URI or fail.
		 */
		public ComprtitionAdapter(ArrayList<String> imageList,
				ArrayList<String> titleList, Context context) {

			this.imageList1 = imageList;
			this.titleList1 = titleList;
			this.context = context;

			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading)
					.showImageForEmptyUri(R.drawable.loading).cacheOnDisk(true)
					.showImageOnFail(R.drawable.loading).build();

		}

		@Override
		public int getCount() {
			// Row count follows titleList1. imageList1 must be at least as long, because getView
			// indexes it by the same position.
			return titleList1.size();
		}

		@Override
		public Object getItem(int position) {
			return titleList1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/*
		 * 自定义的布局 两个控件 imageview、TextView
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 创建一个LinearLayout
			LinearLayout ll = new LinearLayout(CompetitionActivity.this);
			// A new row is built on every call and convertView is ignored. Padding and icon size
			// scale from TApplication.instance.win_min_size: a value of 720 gives 24 px padding
			// and a 90 px square icon.
			ll.setPadding(TApplication.instance.win_min_size / 30,
					TApplication.instance.win_min_size / 30, 0,
					TApplication.instance.win_min_size / 30);
			// 设置其方向为水平方向
			ll.setOrientation(LinearLayout.HORIZONTAL);

            if (imageList1!=null) {
                // 再添加一个ImageView
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        TApplication.instance.win_min_size / 8,
                        TApplication.instance.win_min_size / 8);
                params.gravity = Gravity.CENTER_VERTICAL;
                CircleImageView imageView = new CircleImageView(context);
                // The image URL is HTTP_GET_MAIN_PIC plus the picture name, so picname a.jpg loads
                // .../sports/upload/a.jpg.
                ImageLoader.getInstance().displayImage(
                        ConstantValue.HTTP_GET_MAIN_PIC
                                + imageList1.get(position), imageView, options);
                imageView.setLayoutParams(params);
                ll.addView(imageView);
            }
			// 再添加一个TextView
			TextView textView = getTextView();
			textView.setText(titleList1.get(position));
			ll.addView(textView);
			return ll;
		}

		TextView getTextView() {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			TextView textView = new TextView(context);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			// 设置左边与顶部，右边，底部之间的距离
			textView.setPadding(TApplication.instance.win_min_size / 30, 0, 0,
					0);
			textView.setTextSize(17);
			textView.setSingleLine(true);
			// 标题过长时以...结尾
			textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			textView.setTextColor(Color.BLACK);
			return textView;
		}
	}

}
