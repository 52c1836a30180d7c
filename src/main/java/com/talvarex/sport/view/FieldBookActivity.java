/*
 * Lists the bookable sport venues as rows of a round icon and a name, built from two fixed arrays
 * that match by index. Tapping a row opens OpenTimeActivity with the chosen name, its index as
 * sport_id and the whole name array. The back arrow starts MainActivity. No data comes from the
 * network, so the adapter is set once in setViews.
 */
package com.talvarex.sport.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvarex.sport.R;
import com.talvarex.sport.TApplication;
import com.talvarex.sport.util.CircleImageView;

@SuppressLint("UseSparseArrays")
public class FieldBookActivity extends BaseActivity{

	//返回
	private ImageView go_back;
	
	/**
	 * Icon resource for the entry of sportData at the same index. Reordering one array without the
	 * other pairs names with the wrong icons.
	 */
	private int[] nameImage= {R.drawable.pic_10,R.drawable.pic_3,R.drawable.pic_1,R.drawable.pic_4,R.drawable.pic_5,R.drawable.pic_7,R.drawable.pic_2,R.drawable.pic_8,R.drawable.pic_11,R.drawable.pic_9};
	private  String [] sportData={"足球","篮球","乒乓球","羽毛球","网球","排球","游泳","高尔夫","健美操","田径"};//场地名称
	private ListView bListView;//场地列表
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_field);
		
		//找到各个控件
		setViews();
		//设置监听事件
		setOnClick();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	//设置各个控件
	private void setViews() {
		
		//返回按钮
		go_back=(ImageView) findViewById(R.id.imageView1);
		
		//场地类别列表 
		bListView=(ListView) findViewById(R.id.listView_book);
		bListView.setAdapter(new BookAdapter(this, nameImage,sportData));
	}
	
	//控件监听事件
	public void setOnClick() {
		
		//点击返回事件
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				Intent intent=new Intent(FieldBookActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
		
		//点击某一项运动场地的事件 
		bListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent=new Intent(FieldBookActivity.this, OpenTimeActivity.class);
				// position equals the array index because this plain ListView has no header. For
				// example, tapping the third row sends book_item 乒乓球 and sport_id 2.
				intent.putExtra("book_item", sportData[position]);//传递多个参数给下个页面
				intent.putExtra("sport_id", position);
				intent.putExtra("sport_arrary", sportData);
				startActivity(intent);
			}
		});
	}
	
	/********************自定义适配器******************************/
	public class BookAdapter extends BaseAdapter {

		//体育图标id
		private int[] aImage;
		private String[] aData;//运动名称
		private Context context;
		
		public BookAdapter(Context context,int[] aImage, String[] aData) {
		
			this.aImage=aImage;
			this.context=context;
			this.aData=aData;
		}
		
		@Override
		public int getCount() {
			// Row count comes from the names, so an icon array shorter than aData throws on the
			// extra rows.
			return aData.length;
		}

		@Override
		public Object getItem(int position) {
			return aData[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Each call builds a fresh row and ignores convertView. Icon size scales with
			// TApplication.instance.win_min_size, with fixed 20 px margins on the left, top and
			// bottom.
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			if(!aImage.equals(" ")){
				
				CircleImageView image=new CircleImageView(context);
				
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(TApplication.instance.win_min_size / 8,
						TApplication.instance.win_min_size / 8);
				params.setMargins(20, 20, 0, 20);
				image.setLayoutParams(params);
				image.setImageResource(aImage[position]);
				ll.addView(image);
			}
			TextView textView=getTextView();
			textView.setText(aData[position]);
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
			textView.setPadding(20, 0, 0, 0);//设置左边与顶部，右边，底部之间的距离
			textView.setTextSize(17);
			textView.setTextColor(Color.BLACK);
			return textView;
		}
	}
}
