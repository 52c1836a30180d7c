/*
 * Builds each list row in code as a vertical LinearLayout holding a spacer view above a horizontal
 * row of icon and text. The icon comes from the resource id in pic and the label from listItem,
 * both at the same position, so pic needs at least as many entries as listItem. Heights are
 * fractions of TApplication.instance.win_min_size, so that value must be set before rows are
 * drawn.
 */
package com.talvarex.sport.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvarex.sport.TApplication;
import com.talvarex.sport.util.BitmapCompress;

import java.util.List;

/**
 * 适配器
 */
public class MyFragmentAdapter extends BaseAdapter {

	private Context context;
	private List<String> listItem;
	private int [] pic;

	public MyFragmentAdapter(Context context,List<String> listItem,int [] pic){
		this.context=context;
		this.listItem=listItem;
		this.pic = pic;
	}

	/**
	 * Used both as the label text size and as the factor by which each icon bitmap is enlarged.
	 */
	int itemSize=17;

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is not reused, so a fresh row is built on every call.
		LinearLayout linear1=new LinearLayout(context);
		linear1.setOrientation(LinearLayout.VERTICAL);
		View view=new View(context);
		// 这些位置的条目上方加一条分隔带
		if(position==0|position==1|position==4|position==3){
			// The strip height is a twentieth of the smaller screen side; for example, 1080 gives
			// 54 px.
			DrawerLayout.LayoutParams p = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, TApplication.instance.win_min_size/20);
			view.setLayoutParams(p);
			view.setBackgroundColor(Color.parseColor("#fff7f7f7"));
		}
		linear1.addView(view);

		LinearLayout linear=new LinearLayout(context);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		ImageView image = setImageSize(pic[position]);
		// The icon and the label share the same height of one seventh of win_min_size, for example
		// 154 px at 1080.
		DrawerLayout.LayoutParams paramsImage = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.WRAP_CONTENT,TApplication.instance.win_min_size/7);
		image.setLayoutParams(paramsImage);
		image.setPadding(20, 0, 0, 0);
		linear.addView(image);

		TextView tv=new TextView(context);
		DrawerLayout.LayoutParams paramsTv = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, TApplication.instance.win_min_size/7);
		tv.setLayoutParams(paramsTv);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setText(listItem.get(position));
		tv.setTextSize(itemSize);
		tv.setPadding(20, 0, 0, 0);
		linear.addView(tv);
		linear1.addView(linear);
		return linear1;
	}
	/**
	 * Decodes the resource and passes zoomBitmap a target of itemSize times its width and height;
	 * for example, a 24×24 bitmap asks for 408×408.
	 */
	private ImageView setImageSize(int imageID){
		ImageView logo=new ImageView(context);
		Bitmap bt = BitmapFactory.decodeResource(context.getResources(), imageID);
		int w = bt.getWidth();
		int h = bt.getHeight();
		logo.setImageBitmap(BitmapCompress.zoomBitmap(bt, itemSize*w, itemSize*h));
		return logo;
	}
}
