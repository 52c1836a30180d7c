/*
 * Drives the login and registration screens through Person and checks what they store and show.
 * This covers the profile saved in the userInfor preferences after login, the toast for each input
 * check, the agreement page from assets, the forgotten-password mail and registration with a
 * mailed code. Mail text is read back through StandInServer.lastMailTo, and each test begins with
 * a fresh launch.
 */
package com.talvarex.sport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.talvarex.sport.view.LoginActivity;
import com.talvarex.sport.view.MainActivity;
import com.talvarex.sport.view.RegisterActivity;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 2 to 5: log in, the user agreement, forgot password, register. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private final Person person = new Person();

	/**
	 * The same preferences file the app writes to, so reading it after a step shows what the app
	 * stored.
	 */
	private SharedPreferences userInfor() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfor", 0);
	}

	@Test
	public void logInStoresProfileAndFillsItInNextTime() {
		// After the first login, a relaunch must land on the login screen again with both fields
		// filled from the saved values.
		person.launch();
		person.logIn("2014303001", "123456");
		assertTrue(person.screen(), person.top() instanceof MainActivity);
		assertEquals("张三", userInfor().getString("studentName", ""));
		assertEquals("zhangsan@example.com", userInfor().getString("email", ""));
		assertEquals("13812345678", userInfor().getString("phone", ""));

		person.launch();
		assertTrue(person.top() instanceof LoginActivity);
		assertEquals("2014303001", ((TextView) person.view(R.id.et_login_ID)).getText().toString());
		assertEquals("123456", ((TextView) person.view(R.id.et_login_password)).getText().toString());
	}

	@Test
	public void logInChecksBeforeAsking() {
		person.launch();
		// The agreement box starts checked, so this tap unchecks it and the later tap restores it.
		// The checks then fire in a fixed order: empty ID, ID length (nine digits fail), empty
		// password, password form.
		person.tap(R.id.checkBox_login);
		person.logIn("2014303001", "123456");
		assertEquals("您还未选择遵守协议", person.toast());
		person.tap(R.id.checkBox_login);
		person.logIn("", "123456");
		assertEquals("请输入您的学号", person.toast());
		person.logIn("201430300", "123456");
		assertEquals("请输入正确的学号", person.toast());
		person.logIn("2014303001", "");
		assertEquals("请输入您的密码", person.toast());
		// the rule the screen applies: letters and digits only, and then six of them
		person.logIn("2014303001", "1234567");
		assertEquals("请输入正确的密码", person.toast());
		assertTrue(person.top() instanceof LoginActivity);
	}

	@Test
	public void serverRefusesAWrongPassword() {
		person.launch();
		person.logIn("2014303001", "654321");
		assertEquals("登录失败，请检查您的用户名和密码", person.toast());
		assertTrue(person.top() instanceof LoginActivity);
	}

	@Test
	public void agreementOpensFromTheAssets() throws Exception {
		// The agreement dialog must load the bundled togo.html, and that asset must contain the
		// agreement heading.
		person.launch().tap(R.id.checkBox_login_tv);
		WebView agreement = person.dialog().findViewById(R.id.alert);
		assertEquals("file:///android_asset/togo.html", shadowOf(agreement).getLastLoadedUrl());
		try (InputStream in = person.top().getAssets().open("togo.html")) {
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("用户协议"));
		}
	}

	@Test
	public void forgotPasswordMailsItAndNamesTheEmail() {
		person.launch();
		// An empty ID is refused before any request. A known ID opens a dialog that names the
		// registered mailbox, the mail carries the password, and the password is never written to
		// the preferences.
		person.type(R.id.et_login_ID, "");
		person.tap("忘记密码？");
		assertEquals("请输入您的学号", person.toast());
		person.type(R.id.et_login_ID, "2014303002").tap("忘记密码？");
		assertTrue(person.screen(), person.screen().contains("密码已发至您的lisi@example.com邮箱，请查收后登录！"));
		assertEquals("李四同学，您的密码是 654321", StandInServer.lastMailTo("lisi@example.com"));
		assertEquals("", userInfor().getString("password", ""));

		// An ID with no registered mailbox gets an error toast instead of a dialog.
		person.tap("确定").type(R.id.et_login_ID, "2099000000").tap("忘记密码？");
		assertEquals("注册邮箱有误，请到相关部门更改！", person.toast());
	}

	/**
	 * Retypes every register field except the code, so a step after a failed attempt can replace a
	 * single field.
	 */
	private Person fillRegister(String id, String email) {
		return person.type(R.id.et_register_ID, id).type(R.id.et_register_name, "赵六")
				.type(R.id.et_register_tele, "13912345678").type(R.id.et_register_password, "abc123")
				.type(R.id.et_register_email, email);
	}

	@Test
	public void registerWithTheMailedCodeThenLogIn() throws Exception {
		person.launch().tap(R.id.bt_register);
		assertTrue(person.top() instanceof RegisterActivity);
		fillRegister("2014303100", "zhaoliu@example.com").tap(R.id.bt_register_validate);
		assertTrue(person.screen().contains("请到您的邮箱产看验证码，并填写到下方！"));
		// After the code is sent, the validate button becomes a countdown from 60 and cannot be
		// pressed. Sleeping just over one second and then settling shows 59.
		Button validate = person.view(R.id.bt_register_validate);
		assertEquals("60", validate.getText().toString());
		assertFalse(validate.isClickable());
		Thread.sleep(1100);
		person.settle();
		assertEquals("59", validate.getText().toString());

		// Stripping every non-digit from the mail leaves only the code.
		String code = StandInServer.lastMailTo("zhaoliu@example.com").replaceAll("\\D", "");
		person.tap("确定").type(R.id.et_register_validate, code).tap(R.id.bt_to_login);
		assertEquals("注册成功", person.toast());

		person.tap(R.id.imageView1);
		assertTrue(person.top() instanceof LoginActivity);
		person.logIn("2014303100", "abc123");
		assertTrue(person.top() instanceof MainActivity);
	}

	@Test
	public void registerRefusesAWrongCodeAndATakenId() {
		person.launch().tap(R.id.bt_register);
		fillRegister("2014303101", "sunqi@example.com").tap(R.id.bt_register_validate).tap("确定");
		String code = StandInServer.lastMailTo("sunqi@example.com").replaceAll("\\D", "");
		// Picks a code that differs from the real one, whatever the real one is.
		String wrong = code.equals("000000") ? "111111" : "000000";
		person.type(R.id.et_register_validate, wrong).tap(R.id.bt_to_login);
		assertEquals("注册失败", person.toast());
		// The real code together with an ID that already has an account also fails.
		fillRegister("2014303001", "sunqi@example.com").type(R.id.et_register_validate, code).tap(R.id.bt_to_login);
		assertEquals("注册失败", person.toast());
	}

	@Test
	public void registerChecksBeforeAsking() {
		person.launch().tap(R.id.bt_register);
		// Phone and email are checked before any mail is sent, and the code is checked before
		// registering; lastMailTo staying null shows that no mail went out.
		fillRegister("2014303102", "zhouba@example.com").type(R.id.et_register_tele, "12345678901")
				.tap(R.id.bt_register_validate);
		assertEquals("请输入正确的11位电话号码", person.toast());
		fillRegister("2014303102", "zhouba@").tap(R.id.bt_register_validate);
		assertEquals("请输入正确的邮箱", person.toast());
		fillRegister("2014303102", "zhouba@example.com").tap(R.id.bt_to_login);
		assertEquals("请输入验证码", person.toast());
		assertNull(StandInServer.lastMailTo("zhouba@example.com"));
	}
}
