/*
 * Lets a user register with a student ID, name, phone, six-character password and email, after
 * first requesting an emailed verification code. Clicks are dispatched by view id in onClick,
 * where each case validates the form fields in a fixed order and stops at the first failure with a
 * toast. A valid verification request calls Tools.httpSendEmail; its callback shows a dialog or
 * toast and then starts a 60-second countdown on the code button through runTimeTask. Registration
 * sends every field plus the entered code through Tools.httpSendShowDialog. The timer field is
 * shared between runTimeTask and onDestroy so the countdown can be cancelled when the screen is
 * destroyed.
 */
package com.talvarex.sport.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvarex.sport.R;
import com.talvarex.sport.util.Const;
import com.talvarex.sport.util.Tools;
import com.talvarex.sport.values.ConstantValue;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so every handled view is told apart by its id in onClick.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText email ;

	private EditText student_ID  ,name ,tele ,password ,
			et_validate;

	private ImageView go_back ;
	
	private Button bt_validate,
			register ;
	
	private Timer timer ;// 验证码倒计时，离开页面时取消
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setViews, or findViewById would find no widgets.
		setContentView(R.layout.register);
		setViews();
	}
	
	/**
	 * Looks up each widget once and caches it in a field; only the register button is given this
	 * activity as its listener here.
	 */
	private void setViews() {
		go_back = (ImageView) findViewById(R.id.imageView1);
		email = (EditText) findViewById(R.id.et_register_email);
		student_ID = (EditText) findViewById(R.id.et_register_ID);
		name = (EditText) findViewById(R.id.et_register_name);
		tele = (EditText) findViewById(R.id.et_register_tele);
		password = (EditText) findViewById(R.id.et_register_password);
		bt_validate = (Button) findViewById(R.id.bt_register_validate);
		et_validate = (EditText) findViewById(R.id.et_register_validate);
		register = (Button) findViewById(R.id.bt_to_login);
		register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// Built separately by each case, because the two requests use different base URLs and
		// parameters.
		String URL ;
		
		switch (v.getId()) {
			case R.id.imageView1:
				startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
				finish();
				break;
				
			case R.id.bt_register_validate:
				
				// Checks run in form order and each one breaks out of the switch, so the user sees
				// just the first problem.
				if (student_ID.getText().toString().trim().length() == 0) {
					Toast.makeText(this, "请输入您的学号", Toast.LENGTH_SHORT).show();
					break ;
				}
				// The trimmed student ID must be exactly 10 characters, e.g. "2015123456" passes
				// and "20151234" fails.
				if (student_ID.getText().toString().trim().length() != 10) {
					Toast.makeText(this, "请输入正确的学号", Toast.LENGTH_SHORT).show();
					break ;
				}
				if (name.getText().toString().trim().length() == 0) {
					Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
					break ;
				}
				if (tele.getText().toString().trim().length() == 0) {
					Toast.makeText(this, "请输入您的电话号码", Toast.LENGTH_SHORT).show();
					break ;
				}
				if (!Tools.isMobileNO(tele.getText().toString().trim())) {
					Toast.makeText(this, "请输入正确的11位电话号码", Toast.LENGTH_SHORT).show();
					break ;
				}
				if (password.getText().toString().trim().length() == 0) {
					Toast.makeText(this, "请输入您的密码", Toast.LENGTH_SHORT).show();
					break ;
				}
				// A password must pass Tools.isPassword and also be exactly 6 trimmed characters,
				// so a 7-character value is rejected even if isPassword accepts it.
				if (!Tools.isPassword(password.getText().toString().trim()) || password.getText().toString().trim().length() != 6) {
					Toast.makeText(this, "请输入您的密码", Toast.LENGTH_SHORT).show();
					break ;
				}
				if (email.getText().toString().trim().length() == 0) {
					Toast.makeText(this, "请输入您的邮箱", Toast.LENGTH_SHORT).show();
					break ;
				}
				if (!Tools.isEmail(email.getText().toString().trim())) {
					Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
					break ;
				} 
				
				// Only the email is sent with the verification request; the other fields are
				// checked but not transmitted.
				URL = ConstantValue.HTTP_POST_YAN_ZHENG + "email=" + email.getText().toString().trim();
				Tools.httpSendEmail(RegisterActivity.this, URL, Const.VERIFICATION_CODE, new HttpCallBack() {
					
					@Override
					public void doCall(JSONObject jsonObject) {
						// A null object is the callback's sign that no usable reply arrived.
						if (jsonObject == null) {
							Toast.makeText(getApplicationContext(), "服务器连接失败", Toast.LENGTH_SHORT).show();
						} else {
							try {
								// The reply nests the flag as register.success; a missing key
								// throws JSONException, handled below as a failed send.
								String str = jsonObject.getJSONObject("register").getString("success");
								
								if (str.equals("1")) {
									TextView title = new TextView(RegisterActivity.this);
									title.setBackgroundColor(Color.parseColor("#ff00cccc"));
									title.setText("提示");
									title.setPadding(0, 10, 0, 10);
									title.setTextSize(20);
									title.setGravity(Gravity.CENTER);
									
									TextView common = new TextView(RegisterActivity.this);
									common.setText("请到您的邮箱产看验证码，并填写到下方！");
									common.setPadding(0, 10, 0, 10);
									common.setTextSize(17);
									common.setGravity(Gravity.CENTER);
									
									// setCanceledOnTouchOutside is applied to the dialog returned
									// by show(), so only the button dismisses it.
									new AlertDialog.Builder(RegisterActivity.this)
									.setCustomTitle(title)
									.setNegativeButton("确定",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
													}
									).setView(common).show().setCanceledOnTouchOutside(false);
	
								} else {
									Toast.makeText(RegisterActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
								}
							
								// Reached for both a "1" and any other success value, so the
								// countdown starts even after a reported failure, but not on a
								// null reply or a JSON error.
								runTimeTask(60);
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(RegisterActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
				break;
				
			case R.id.bt_to_login:
				// Repeats the verification checks, with the prompts for the password worded for
				// setting one, and then also requires a code.
				if (student_ID.getText().toString().trim().length() == 0) {
					Toast.makeText(this, "请输入您的学号", Toast.LENGTH_SHORT).show();
					break ;
				}
				if (student_ID.getText().toString().trim().length() != 10) {
					Toast.makeText(this, "请输入正确的学号", Toast.LENGTH_SHORT).show();
					break ;
				}
				if (name.getText().toString().trim().length() == 0) {
					Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
					break ;
				}
				if (tele.getText().toString().trim().length() == 0) {
					Toast.makeText(this, "请输入您的电话号码", Toast.LENGTH_SHORT).show();
					break ;
				}
				if (!Tools.isMobileNO(tele.getText().toString().trim())) {
					Toast.makeText(this, "请输入正确的11位电话号码", Toast.LENGTH_SHORT).show();
					break ;
				}
				if (password.getText().toString().trim().length() == 0) {
					Toast.makeText(this, "请设置您的密码", Toast.LENGTH_SHORT).show();
					break ;
				}
				if (!Tools.isPassword(password.getText().toString().trim()) || password.getText().toString().trim().length() != 6) {
					Toast.makeText(this, "请输入正确的六位密码", Toast.LENGTH_SHORT).show();
					break ;
				}
				if (email.getText().toString().trim().length() == 0) {
					Toast.makeText(this, "请输入您的邮箱", Toast.LENGTH_SHORT).show();
					break ;
				}
				if (!Tools.isEmail(email.getText().toString().trim())) {
					Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
					break ;
				}

				if (et_validate.getText().toString().trim().length() == 0) {
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
					break ;
				}
				
				// Each value goes through Uri.encode so spaces, '&' or '=' in user input cannot
				// split or corrupt the query string.
				URL = ConstantValue.HTTP_POST_REGISTER + 
									"studentId=" + Uri.encode(student_ID.getText().toString().trim()) + 
									"&username=" + Uri.encode(name.getText().toString().trim()) + 
									"&password=" + Uri.encode(password.getText().toString().trim())+ 
									"&phone=" + Uri.encode(tele.getText().toString().trim()) + 
									"&email="+ Uri.encode(email.getText().toString().trim()) +
									"&token="+ Uri.encode(et_validate.getText().toString().trim()) ;
				
				Tools.httpSendShowDialog(RegisterActivity.this, URL, new HttpCallBack() {
					
					@Override
					public void doCall(JSONObject jsonObject) {
						
						if (jsonObject == null) {
							Toast.makeText(getApplicationContext(), "网络连接超时,请检查网络设置", Toast.LENGTH_SHORT).show();
						} else {
							try {
								// Unlike the verification reply, here "register" is read as a
								// plain string, not a nested object.
								String str = jsonObject.getString("register");
								
								if (str.equals("1")) {
									Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
				
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Only closes this screen; unlike the imageView1 case it does not start LoginActivity.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown so its task no longer posts updates to the views of a destroyed
		// activity.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	// Counts down on the validate button once per second, then makes it clickable again
	private void runTimeTask(final int timeStr) {
		// The field lets onDestroy cancel the timer, while the local t is the reference the inner
		// task uses to cancel itself.
		Timer t = timer = new Timer();
		t.schedule(new TimerTask() {
			// Counter owned by the task; it is only read and changed inside the UI-thread
			// runnable.
			int time = timeStr;
			
			
			@Override
			public void run() {
				// Timer tasks run on a background thread, and Android views may only be changed on
				// the main thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						bt_validate.setClickable(false);
						bt_validate.setBackground(getResources().getDrawable(R.drawable.btn_shape_selector));
						bt_validate.setText(String.valueOf(time));
						// With timeStr 60 the button shows 60, 59 … 1 on the first sixty ticks; on
						// the 61st tick it shows 0, time becomes -1, and the text is at once
						// replaced and the button re-enabled.
						if (--time < 0) {
							t.cancel();
							bt_validate.setText("修改");
							bt_validate.setClickable(true);
							bt_validate.setBackground(getResources().getDrawable(R.drawable.btn_shape_selector));
						}
					}
				});
			}
		}, 0, 1000);
	}
}
