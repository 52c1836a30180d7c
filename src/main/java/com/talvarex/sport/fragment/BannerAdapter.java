/*
 * Serves banner pages that loop for ever: it reports Integer.MAX_VALUE pages and maps each
 * position to a headline by position modulo the list size. Each page is a RelativeLayout with an
 * image loaded from HTTP_GET_MAIN_PIC plus picname and a one-line caption along the bottom.
 * Tapping the image opens a dialog with the title and the entry's HTML. instantiateItem adds each
 * page to the container and returns it, destroyItem removes it, and isViewFromObject matches pages
 * by identity.
 */
package com.talvarex.sport.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvarex.sport.R;
import com.talvarex.sport.TApplication;
import com.talvarex.sport.bean.LunBo;
import com.talvarex.sport.values.ConstantValue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

class BannerAdapter extends PagerAdapter {
	private Context context;
	private LunBo lunBo;
	private DisplayImageOptions options;

	public BannerAdapter(Context context, LunBo lunBo) {
		this.context = context;
		this.lunBo = lunBo;
		// Images are cached in memory and on disk, and R.drawable.loading is shown while loading,
		// for an empty URI and on failure.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading).cacheOnDisk(true)
				.showImageOnFail(R.drawable.loading).build();
	}

	// 页数近似无限，实现循环轮播
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			Log.i("TAG", "object=" + object);
			// The cast holds because instantiateItem returns a RelativeLayout; any exception is
			// only logged.
			container.removeView((RelativeLayout) object);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		RelativeLayout rel = new RelativeLayout(context);
		if (rel == null)
			return rel = null;
		// An empty headline list returns null without adding a view, so no page is shown.
		if (lunBo.getHeadline().size() == 0) {
			return rel = null;
		}

		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		ImageView imageView = new ImageView(context);

		ImageLoader.getInstance().displayImage(
				ConstantValue.HTTP_GET_MAIN_PIC
						+ lunBo.getHeadline().get(position % lunBo.getHeadline().size()).getPicname(),
				imageView, options);

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(imageParams);
		rel.addView(imageView);

		TextView tv = new TextView(context);
		// The caption width is win_min_size minus 20 px per headline minus 20; for example, 1080
		// with 4 headlines gives 980 px.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				TApplication.instance.win_min_size-lunBo.getHeadline().size() * 20 - 20,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.leftMargin = 10;
		layoutParams.bottomMargin = 10;
		tv.setLayoutParams(layoutParams);
		tv.setText(lunBo.getHeadline().get(position % lunBo.getHeadline().size()).getTitle());
		tv.setBackgroundResource(R.drawable.shape);
		tv.setPadding(10, 0, 0, 0);
		tv.setSingleLine(true);
		// valueOf("END") yields TruncateAt.END, so a long title is cut with an ellipsis on its
		// single line.
		tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

		rel.addView(tv);
		// The page must be attached to the container here, because the pager only gets the object
		// back.
		container.addView(rel);
		// The listener captures the final position, so the dialog shows the same entry as the
		// tapped page.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv = new TextView(context);
				tv.setBackgroundColor(Color.parseColor("#ff00cccc"));
				tv.setText("实时新闻");
				tv.setPadding(0, 10, 0, 10);
				tv.setTextSize(20);
				tv.setGravity(Gravity.CENTER);
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				TextView theme = new TextView(context);
				theme.setBackgroundColor(Color.parseColor("#ffffffff"));
				theme.setText(lunBo.getHeadline()
						.get(position % lunBo.getHeadline().size()).getTitle());
				theme.setPadding(0, 10, 0, 10);
				theme.setTextSize(15);
				theme.setGravity(Gravity.CENTER);
				ll.addView(theme);
				WebView web = new WebView(context);
				web.getSettings().setDefaultTextEncodingName("UTF-8");
				// With a null base URL, the entry's common text is rendered as UTF-8 HTML.
				web.loadDataWithBaseURL(null,
						lunBo.getHeadline()
								.get(position % lunBo.getHeadline().size())
								.getCommon(), "text/html", "UTF-8", null);
				ll.addView(web);
				AlertDialog.Builder bu = new AlertDialog.Builder(context)
						.setCustomTitle(tv).setView(ll)
						.setNeutralButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog alertDialog = bu.show();
				// A tap outside does not close the dialog, so it closes through the cancel button
				// or the back key.
				alertDialog.setCanceledOnTouchOutside(false);

			}
		});

		return rel;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
