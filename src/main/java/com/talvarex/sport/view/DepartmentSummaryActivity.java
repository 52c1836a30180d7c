/*
 * Shows the sports department introduction. On creation it requests the lesson list with a
 * progress dialog and renders the returned HTML in a web view. A null reply shows a failure toast,
 * and the back arrow just finishes the screen.
 */
package com.talvarex.sport.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvarex.sport.R;
import com.talvarex.sport.util.Tools;
import com.talvarex.sport.values.ConstantValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentSummaryActivity extends BaseActivity {

	private WebView webView;//网页内容
	private ImageView go_back;//返回按钮
	private TextView theme;// 标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ziliao);
		
		//找到各个控件
		go_back=(ImageView) findViewById(R.id.imageView1);
		webView=(WebView) findViewById(R.id.webView_my_ziliao);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置编码
		theme=(TextView) findViewById(R.id.textView1);//设置标题
		theme.setText("体育部简介");
		getHttpLesson();//访问服务器
		setListener();//控件点击事件
	}
	
	//访问服务器，加载体育部简介
	private void getHttpLesson(){
		
		// The request URL is HTTP_POST_LESSON followed by getLesson=list.
		String URL = ConstantValue.HTTP_POST_LESSON + "getLesson=list";
		Tools.httpSendShowDialog(DepartmentSummaryActivity.this, URL,
				new HttpCallBack() {
					@Override
					public void doCall(JSONObject mStr) {
						if (mStr == null) {
							Toast.makeText(DepartmentSummaryActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
							return;
						}
						try {
							// Expects {"lesson":[{"lesson": html}, ...]}. Each load replaces
							// the page, so only the last entry stays on screen.
							JSONArray mjson = mStr.getJSONArray("lesson");
							for (int i = 0; i < mjson.length(); i++) {
								String lesson = mjson.getJSONObject(i)
										.getString("lesson");
								webView.loadDataWithBaseURL(null,
										lesson,
										"text/html", "UTF-8", null);
							}
						} catch (JSONException e) {
							// A malformed reply is only logged, and the page keeps whatever an
							// earlier entry loaded.
							e.printStackTrace();
						}
					}
				});
	}

	private void setListener(){
		
		//点击返回
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
