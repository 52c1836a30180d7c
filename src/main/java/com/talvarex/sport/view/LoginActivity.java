/*
 * Shows the student login form, prefilled from the "userInfor" preferences, and handles login,
 * password recovery and viewing the agreement. The login button checks the inputs in a fixed order
 * and sends the encoded ID and password through Tools.httpSendShowDialog, whose callback hands the
 * reply to tologin. On a "1" result tologin opens MainActivity, calls getUserInfor(1) to fetch and
 * store the profile including the password, and finishes this screen. The forget-password link
 * calls getUserInfor(0), which stores the same profile fields except the password and shows a
 * dialog naming the stored email.
 */
package com.talvarex.sport.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvarex.sport.R;
import com.talvarex.sport.TApplication;
import com.talvarex.sport.util.Tools;
import com.talvarex.sport.values.ConstantValue;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private EditText login_ID;
	private EditText login_password;
	private CheckBox checkBox;
	private TextView checkBox_tv;
	private Button bt_register;
	private Button bt_login;
	private TextView bt_forget_password;
	/**
	 * Holds the "success" string of the last login reply; only tologin writes and reads it.
	 */
	private String success1;
	private SharedPreferences sp;
	SharedPreferences.Editor editor;
	/**
	 * Written inside the getUserInfor callback and read after its try block, so if parsing throws
	 * before the assignment it keeps the previous call's value (0 before any reply).
	 */
	private int success;
	public static LoginActivity log = null;// 登陆
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login);
		// Must run first because it assigns sp, which the next two lines read.
		setViews();// 控件初始化
		// An empty default leaves the field blank on a first run, before any profile has been
		// stored.
		String stud_ID = sp.getString("student_Id", "").trim();
		String passW = sp.getString("password", "").trim();
		if (!stud_ID.equals("")){			
			login_ID.setText(stud_ID);
		}
		if (!passW.equals("")){
			login_password.setText(passW);
		}
		setListeners();// 监听器
	}
	
	/**
	 * 找回密码或获取用户信息
	 * @param type
	 */
	private void getUserInfor(final int type) {
		// A fresh editor is taken per request and used later by the callback, whose commit is the
		// only step that writes the changes.
		editor = sp.edit();
		// Type 0 is the forget-password request and type 1 the profile fetch after login; for ID
		// 2019123456 and type 0 the query part is
		// "getPassword=forget&studentId=2019123456&type=0".
		String URL = ConstantValue.HTTP_POST_FORGET + "getPassword=forget&studentId="+ Uri.encode(login_ID.getText().toString().trim())+"&type="+type+"";
		Tools.httpSendEmail(LoginActivity.this, URL, type, new HttpCallBack() {

			@Override
			public void doCall(JSONObject mStr) {
				if (mStr != null) {
					try {
						JSONObject mJsonObject = mStr.getJSONObject("forget");
						String phone = mJsonObject.getString("phone");
						String studentId = mJsonObject.getString("studentId");
						String email = mJsonObject.getString("email");
						String studentName = mJsonObject.getString("studentName");
						String password = mJsonObject.getString("password");
						// Any key missing above throws before this point, so no field is stored,
						// the commit is skipped and the ID box is left unchanged.
						success=mJsonObject.getInt("success");	
						login_ID.setText(studentId.trim());
						editor.putString("student_Id", studentId.trim()).putString("phone", phone.trim())
						.putString("email", email.trim()).putString("studentName", studentName.trim());
						if (type == 1) {// 只在登录成功后保存密码，找回密码时不保存
							editor.putString("password", password.trim());
						}
						editor.commit();						
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Only the recovery request gives feedback; the type 1 call runs after this
					// screen has already been finished.
					if (type == 0){
						if (success == 1){
							TextView title = new TextView(LoginActivity.this);
				        	title.setBackgroundColor(Color.parseColor("#ff00cccc"));//设置背景颜色
				        	title.setText("提示");
				        	title.setPadding(0, 10, 0, 10);
				        	title.setTextSize(20);
				        	title.setGravity(Gravity.CENTER);//设置居中
				        	TextView common = new TextView(LoginActivity.this);
				        	// The email comes back from preferences, just committed from this
				        	// reply, or the earlier stored value if parsing failed.
				        	common.setText("密码已发至您的"+sp.getString("email", "")+"邮箱，请查收后登录！");
				        	common.setPadding(0, 10, 0, 10);
				        	common.setTextSize(17);
				        	common.setGravity(Gravity.CENTER);//设置居中	
							new AlertDialog.Builder(LoginActivity.this).setCustomTitle(title).setView(common).setNegativeButton("确定",new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						  }).show().setCanceledOnTouchOutside(false);
						}else{
							Toast.makeText(LoginActivity.this, "注册邮箱有误，请到相关部门更改！", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(LoginActivity.this, "服务器连接失败",Toast.LENGTH_SHORT).show();
				}					
			}			
		});	
	}
	
	/**
	 * 获得所有控件
	 */
	@SuppressLint("NewApi")
	private void setViews() {
		login_ID = (EditText) findViewById(R.id.et_login_ID);
		login_password = (EditText) findViewById(R.id.et_login_password);
		bt_login = (Button) findViewById(R.id.bt_login);
		bt_register = (Button) findViewById(R.id.bt_register);
		bt_forget_password = (TextView) findViewById(R.id.log_forget_password);
		checkBox = (CheckBox) findViewById(R.id.checkBox_login);
		checkBox_tv = (TextView) findViewById(R.id.checkBox_login_tv);
		// Starting checked means the agreement check in the login handler passes unless the user
		// unticks it.
		checkBox.setChecked(true);
		sp = this.getSharedPreferences("userInfor", 100);
	}
	
	/**
	 * 各种响应监听器
	 */
	public void setListeners() {
		// Tapping the agreement label opens a dialog whose WebView loads the bundled asset
		// togo.html with zoom enabled.
		checkBox_tv.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater lif = LayoutInflater.from(LoginActivity.this);
				View dialog = lif.inflate(R.layout.alert, null);
				WebView wv = (WebView) dialog.findViewById(R.id.alert);
				WebSettings ws = wv.getSettings();
				ws.setSupportZoom(true); // 支持缩放
				ws.setBuiltInZoomControls(true); // 启用内置缩放装置
				ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				wv.loadUrl("file:///android_asset/togo.html");
				new AlertDialog.Builder(LoginActivity.this).setView(dialog).show();
			}
		});
		
		
		
		bt_login.setOnClickListener (new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first failing check shows its toast and stops; the request is sent only when
				// every check passes.
				if (checkBox.isChecked() == false){
					Toast.makeText(LoginActivity.this, "您还未选择遵守协议",Toast.LENGTH_SHORT).show();
				}else if (login_ID.getText().toString().trim().length() == 0) {
					Toast.makeText(LoginActivity.this, "请输入您的学号",Toast.LENGTH_SHORT).show();
				}else if (login_ID.getText().toString().trim().length() != 10){
					Toast.makeText(LoginActivity.this, "请输入正确的学号",Toast.LENGTH_SHORT).show();
				}else if (login_password.getText().toString().trim().length() == 0){
					Toast.makeText(LoginActivity.this, "请输入您的密码",Toast.LENGTH_SHORT).show();
				}else if (Tools.isPassword(login_password.getText().toString().trim())&&
						login_password.getText().toString().trim().length() != 6){						
					Toast.makeText(LoginActivity.this, "请输入正确的密码",Toast.LENGTH_SHORT).show();
				}else{
					// Both values are URL-encoded, so characters such as & or = in the password
					// cannot split the query.
					String URL=ConstantValue.HTTP_POST_LOGIN + "studentId="+ Uri.encode(login_ID.getText().toString().trim())+ "&password="+ Uri.encode(login_password.getText().toString().trim());
					Tools.httpSendShowDialog(LoginActivity.this, URL,new HttpCallBack() {
						
						@Override
						public void doCall(JSONObject mStr) {
							tologin(mStr);
						}
					});
				}
			}

		});
		bt_register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);// 从第一个界面向第二个界面跳转
				startActivity(intent);
			}
		});
		bt_forget_password.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Uses the same 10-character ID rule as login but needs neither the agreement nor
				// a password.
				if (login_ID.getText().toString().trim().length() == 0) {
					Toast.makeText(LoginActivity.this, "请输入您的学号",Toast.LENGTH_SHORT).show();
				}else if (login_ID.getText().toString().trim().length() != 10){
					Toast.makeText(LoginActivity.this, "请输入正确的学号",Toast.LENGTH_SHORT).show();
				}else{
					getUserInfor(0);
				}
			}
		});
	}

	/**
	 * Back leaves the whole app through TApplication.instance.exit rather than returning to a
	 * previous screen.
	 */
	public void onBackPressed() {
		TApplication.instance.exit();
	}
	
	/**
	 * 解析JSON
	 * @param mStr
	 */
	private void tologin(JSONObject mStr) {		
		if (mStr != null) {
			try {
				JSONObject mJsonObject = mStr.getJSONObject("login");
				success1=mJsonObject.getString("success");
				// The trimmed value must equal "1"; any other value, such as "0", shows the
				// failure toast.
				if (success1.trim().equals("1") &&success1 != null) {
					// MainActivity is started before getUserInfor(1), whose reply arrives later
					// and stores the profile in the background, and finish then drops this screen
					// from the back stack.
					final Intent intent = new Intent(LoginActivity.this,MainActivity.class);// 从第一个界面向第二个界面跳转
					startActivity(intent);
					getUserInfor(1);
					finish();
				} else {
					Toast.makeText(LoginActivity.this, "登录失败，请检查您的用户名和密码",Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(LoginActivity.this, "服务器连接失败",Toast.LENGTH_SHORT).show();
		}
	}
}
