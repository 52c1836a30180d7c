/*
 * Opens the site at ConstantValue.HTTP_GET_WEB in this screen's WebView; the back image only
 * finishes the activity, which returns to the screen that started it.
 */
package com.talvarex.sport.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.talvarex.sport.R;
import com.talvarex.sport.values.ConstantValue;

/**
 * 体育部网站
 */
public class WEB extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		WebView web = (WebView) findViewById(R.id.web_WEB);
		web.loadUrl(ConstantValue.HTTP_GET_WEB);
		ImageView go_back = (ImageView) findViewById(R.id.image_WEB);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
