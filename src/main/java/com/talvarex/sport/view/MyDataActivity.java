/*
 * Shows and edits the signed-in user's profile, which is read from and written back to the
 * "userInfor" preferences. The phone and email fields become editable through their edit buttons,
 * while the password button calls toModif to show the password rows and clear the
 * original-password field. Submit runs an ordered chain of checks and, only when all pass, calls
 * toConnected. toConnected sends one update request with either the new password or the current
 * one. On a reply of "1" it locks the form, hides the edit controls and saves the new values
 * locally.
 */
package com.talvarex.sport.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvarex.sport.R;
import com.talvarex.sport.util.Tools;
import com.talvarex.sport.values.ConstantValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人设置页面
 * 
 */
public class MyDataActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView go_back;// 返回按钮
	private TextView student_Id;// 学号
	private TextView student_name;// 姓名
	private EditText tele;// 电话号码
	private EditText email;// email
	private EditText orginal_password;// 原密码
	private EditText new_password_1;// 新密码1
	private EditText new_password_2;// 新密码2
	private SharedPreferences share;
	private Button bt_my_data_submit;// 确定修改按钮
	/**
	 * The stored password, trimmed, is the value the typed original password must equal; after a
	 * successful password change it is replaced with the new one.
	 */
	private String pwd_orginal;
	/**
	 * The server's "success" value, or an empty string when the key is missing, which is then
	 * handled like a failed update.
	 */
	private String success1;
	private ImageView image_data_tele;// 修改电话号码按钮
	private ImageView image_data_password;// 修改密码按钮
	private ImageView image_data_email;// 修改邮箱按钮
	private LinearLayout linear_data1;
	private LinearLayout linear_data2;
	/**
	 * Once set by toModif it is never reset, so every later submit enforces the password checks.
	 */
	private boolean update_password = false;

	/**
	 * 创建页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_data);

		setViews();
	}

	/**
	 * 初始化视图，得到view资源，设置监听，保存用户信息的SharedPreferences；
	 */
	private void setViews() {
		go_back = (ImageView) findViewById(R.id.imageView1);
		bt_my_data_submit = (Button) findViewById(R.id.bt_my_data_submit);
		student_Id = (TextView) findViewById(R.id.et_mydata_schoolID);
		student_name = (TextView) findViewById(R.id.et_mydata_student_name);
		tele = (EditText) findViewById(R.id.et_mydata_tele);
		orginal_password = (EditText) findViewById(R.id.et_mydata_orginal_password);
		new_password_1 = (EditText) findViewById(R.id.et_mydata_new_password_1);
		new_password_2 = (EditText) findViewById(R.id.et_mydata_new_password_2);
		email = (EditText) findViewById(R.id.et_my_data_email);

		share = getSharedPreferences("userInfor", 100);

		// The original-password field starts filled with the stored password; when no password
		// change is made, toConnected sends this text back unchanged.
		orginal_password.setText(share.getString("password", ""));
		pwd_orginal = share.getString("password", "").trim();
		student_name.setText(share.getString("studentName", ""));
		student_Id.setText(share.getString("student_Id", ""));
		tele.setText(share.getString("phone", ""));
		email.setText(share.getString("email", ""));

		go_back.setOnClickListener(this);
		bt_my_data_submit.setOnClickListener(this);
		linear_data1 = (LinearLayout) findViewById(R.id.linear_data1);
		linear_data2 = (LinearLayout) findViewById(R.id.linear_data2);
		image_data_tele = (ImageView) findViewById(R.id.image_data_tele);
		image_data_password = (ImageView) findViewById(R.id.image_data_password);
		image_data_email = (ImageView) findViewById(R.id.image_data_email);

	}

	/**
	 * 将界面显示修改为密码修改界面
	 */
	private void toModif() {
		// Turning on password mode clears the original-password field, so the user must retype the
		// stored password to pass the check on submit.
		update_password = true;
		orginal_password.setEnabled(true);// 使原密码EditText可以编辑
		orginal_password.setText("");// 清空原密码EditText
		linear_data1.setVisibility(View.VISIBLE);
		linear_data2.setVisibility(View.VISIBLE);
	}

	/**
	 * onClick()是实现监听接口方法：OnClickListener。用于设置按钮的点击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			finish();
			break;
		case R.id.image_data_tele:
			// The edit button is disabled after one tap, so enabling the field happens only once.
			image_data_tele.setClickable(false);// 设置修改电话按钮不可点击
			tele.setEnabled(true);// 使tele可以编辑
			break;
		case R.id.image_data_email:
			image_data_email.setClickable(false);// 设置修改邮箱按钮不可点击
			email.setEnabled(true);// 使email可以编辑
			break;
		case R.id.image_data_password:
			image_data_password.setClickable(false);// 设置修改密码按钮不可点击
			// 设置对话框的标题，自定义TextView类型
			TextView tv_title = new TextView(MyDataActivity.this);
			tv_title.setBackgroundColor(Color.parseColor("#ff00cccc"));
			tv_title.setText("提示");
			tv_title.setPadding(0, 10, 0, 10);
			tv_title.setTextSize(20);
			tv_title.setGravity(Gravity.CENTER);

			// toModif runs before the dialog is shown, so the password rows are visible and the
			// original field is empty when the hint appears.
			toModif();

			// 设置对话框的文本
			TextView tv_common = new TextView(MyDataActivity.this);
			tv_common.setText("为保证您的数据安全，修改密码钱请填写原密码！");
			tv_common.setPadding(0, 10, 0, 10);
			tv_common.setTextSize(17);
			tv_common.setGravity(Gravity.CENTER);
			AlertDialog alertDialog = new AlertDialog.Builder(MyDataActivity.this)
					.setCustomTitle(tv_title)
					.setView(tv_common)
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					}).show();
			alertDialog.setCanceledOnTouchOutside(false);// 设置不能单击消失对话框
			break;
		// Checks run in order and stop at the first failure: phone empty or invalid, email empty
		// or invalid, then, only in password mode, original password empty or different from
		// pwd_orginal, new password empty or not six characters, and confirmation empty or
		// different.
		case R.id.bt_my_data_submit:
			// 判断电话号码及邮箱的输入是否合法
			if (tele.getText().toString().trim().length() == 0) {
				Toast.makeText(MyDataActivity.this, "请输入您的电话号码", Toast.LENGTH_SHORT).show();
			} else if (!Tools.isMobileNO(tele.getText().toString().trim())) {
				Toast.makeText(MyDataActivity.this, "请输入正确的11位电话号码", Toast.LENGTH_SHORT)
						.show();
			} else if (email.getText().toString().trim().length() == 0) {
				Toast.makeText(MyDataActivity.this, "请输入您的邮箱", Toast.LENGTH_SHORT).show();
			} else if (!Tools.isEmail(email.getText().toString().trim())) {
				Toast.makeText(MyDataActivity.this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
				// 验证密码正确，验证确认密码
			} else if (update_password
					&& orginal_password.getText().toString().trim()
							.length() == 0) {
				Toast.makeText(MyDataActivity.this, "您输入原密码", Toast.LENGTH_SHORT).show();
			} else if (update_password
					&& !orginal_password.getText().toString().trim()
							.equals(pwd_orginal)) {
				Toast.makeText(MyDataActivity.this, "请输入正确的原密码", Toast.LENGTH_SHORT).show();
			} else if (update_password
					&& new_password_1.getText().toString().trim().length() == 0) {
				Toast.makeText(MyDataActivity.this, "请输入您的新密码", Toast.LENGTH_SHORT).show();
			} else if (update_password
					&& (!Tools.isPassword(new_password_1.getText().toString()
							.trim()) || new_password_1.getText().toString()
							.trim().length() != 6)) {
				// A new password must pass Tools.isPassword and also have exactly six characters
				// after trimming; for example "12345" fails on length alone.
				Toast.makeText(MyDataActivity.this, "请输入正确的六位新密码", Toast.LENGTH_SHORT)
						.show();
			} else if (update_password
					&& new_password_2.getText().toString().trim().length() == 0) {
				Toast.makeText(MyDataActivity.this, "请输入再次您的新密码", Toast.LENGTH_SHORT).show();
			} else if (update_password
					&& !new_password_1.getText().toString().trim()
							.equals(new_password_2.getText().toString().trim())) {
				Toast.makeText(MyDataActivity.this, "您两次输入的新密码不一致", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Only reached when every check in the chain has passed.
				toConnected();
			}
			break;
		}
	}

	/**
	 * 与服务器交互
	 */
	private void toConnected() {
		String URL = null;
		// A non-empty new-password field selects the new password, otherwise the original-password
		// field is sent, which holds the stored password when password mode was never entered;
		// every value is URL-encoded with Uri.encode.
		if (new_password_1.getText().toString().trim().length() != 0) {
			URL = ConstantValue.HTTP_POST_MODIGY_DATA
					+ "getPassword=update" + "&studentId="
					+ Uri.encode(student_Id.getText().toString()) + "&"
					+ "password=" + Uri.encode(new_password_1.getText().toString()) + "&" + "phone="
					+ Uri.encode(tele.getText().toString()) + "&" + "email=" + Uri.encode(email.getText().toString());
		} else {
			URL = ConstantValue.HTTP_POST_MODIGY_DATA
					+ "getPassword=update" + "&studentId="
					+ Uri.encode(student_Id.getText().toString()) + "&" + "password="
					+ Uri.encode(orginal_password.getText().toString()) + "&" + "phone="
					+ Uri.encode(tele.getText().toString()) + "&" + "email=" + Uri.encode(email.getText().toString());
		}
		// 与服务器连接
		Tools.httpSendShowDialog(MyDataActivity.this, URL, new HttpCallBack() {
			@Override
			public void doCall(JSONObject mStr) {
				if (mStr == null) {
					Toast.makeText(getApplicationContext(), "服务器连接失败", Toast.LENGTH_SHORT).show();
				} else {
					try {
						// This reply has "success" at the top level, unlike the nested "stadium"
						// object in the booking replies.
						success1 = mStr.getString("success");
					} catch (JSONException e) {
						e.printStackTrace();
						success1 = "";// 回复中没有success，按修改失败处理
					}
					Log.i("success1", success1);
					// On success all edit buttons, both password rows and submit are hidden, so
					// the page becomes read-only until it is opened again.
					if (success1.equals("1")) {
						image_data_tele.setVisibility(View.GONE);
						image_data_password.setVisibility(View.GONE);
						image_data_email.setVisibility(View.GONE);
						linear_data1.setVisibility(View.GONE);
						linear_data2.setVisibility(View.GONE);
						bt_my_data_submit.setVisibility(View.GONE);
						if (tele.isEnabled()) {
							tele.setEnabled(false);
						}
						if (email.isEnabled()) {
							email.setEnabled(false);
						}
						// Phone and email are always saved trimmed, matching the trimmed values
						// the checks accepted.
						SharedPreferences.Editor editor = share.edit()
								.putString("phone", tele.getText().toString().trim())
								.putString("email", email.getText().toString().trim());
						// The original-password field is enabled only in password mode, so this
						// branch runs only after a password change and stores the new password
						// both in the field and in pwd_orginal.
						if (orginal_password.isEnabled()) {
							orginal_password.setEnabled(false);
							orginal_password.setText(new_password_1.getText()
									.toString().trim());
							pwd_orginal = new_password_1.getText().toString().trim();
							editor.putString("password", pwd_orginal);
						}
						// commit writes synchronously, so the new values are read back by setViews
						// the next time this page or another screen opens.
						editor.commit();// 保存修改后的资料，下次打开页面时显示
						Toast.makeText(MyDataActivity.this,
								"亲，您的资料修改成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MyDataActivity.this, "亲，您的资料修改失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
}
