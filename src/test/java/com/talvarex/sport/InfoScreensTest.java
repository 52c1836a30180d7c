/*
 * Walks through the information screens after login: match news with its two kinds and detail
 * pages, the map guide's venue panel with its usage dialog and navigation, editing my data, the
 * department page and feedback. Results are read from screen text, toasts, view state and the
 * server's log lines through StandInServer.lastLine. The my-data test puts back the phone and
 * password it changes.
 */
package com.talvarex.sport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import com.talvarex.sport.view.CompetitionActivity;
import com.talvarex.sport.view.MainActivity;
import com.talvarex.sport.view.MyDataActivity;

import org.com.cctest.view.XListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 16 to 20: match news, map guide, my data, department introduction, feedback. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
	private final Person person = new Person();

	@Test
	public void matchNewsListsBothKindsAndShowsAMatchsText() throws InterruptedException {
		// Match news opens on its first kind. The row picture loads in the background, so the test
		// polls the server log up to 100 times at 50 ms, about five seconds, for that request.
		person.launch().logIn("2014303001", "123456").tap("赛事快报");
		assertTrue(person.top() instanceof CompetitionActivity);
		assertTrue(person.screen().contains("院系篮球联赛 半决赛"));
		for (int i = 0; i < 100 && StandInServer.lastLine("GET /sports/upload/match1.png") == null; i++) {
			Thread.sleep(50);
		}
		assertNotNull("the row's picture comes from the upload folder", StandInServer.lastLine("GET /sports/upload/match1.png"));

		// Switching to the other kind replaces the list. A match opens its text page, and both the
		// back image and the back key return to the list.
		person.tap("赛事预告");
		assertTrue(person.screen().contains("春季田径运动会"));
		assertFalse(person.screen().contains("院系篮球联赛 半决赛"));
		person.tap("羽毛球公开赛");
		String screen = person.screen();
		assertTrue(screen, screen.contains("羽毛球公开赛\n(page) 面向全体学生"));
		assertFalse(screen.contains("春季田径运动会"));
		person.tap(R.id.imageView1);
		assertTrue(person.screen().contains("春季田径运动会"));
		person.tap("春季田径运动会").back();
		assertTrue(person.top() instanceof CompetitionActivity);
		assertTrue(person.screen().contains("春季田径运动会"));

		// Pulling the list down by 300 pixels reloads it, and the same entries come back.
		person.drag((XListView) person.view(R.id.listView1), 300);
		assertTrue(person.screen().contains("羽毛球公开赛"));
		person.back();
		assertTrue(person.top() instanceof MainActivity);
	}

	@Test
	public void mapGuideShowsAVenuesUsageOrItsNavigation() {
		person.launch().logIn("2014303001", "123456").tap("场馆指南");
		person.tap("翱翔体育主馆");
		// Tapping a venue shows its panel and disables the campus switches while the panel is
		// open.
		View panel = person.view(R.id.linear_guide);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertFalse(person.view(R.id.guide_youyi).isEnabled());
		person.tap("查看场馆使用情况");
		assertEquals(View.GONE, panel.getVisibility());
		assertTrue(person.screen().contains("翱翔体育主馆"));
		// Each pair holds a row's expected bar value and the colour of the bar's fill, checked in
		// order for the venue's three rows.
		int[][] expected = { { 80, 0xfffb532c }, { 92, 0xffd70012 }, { 45, 0xff1d9a36 } };
		ListView rows = person.find(ListView.class);
		assertEquals(3, rows.getChildCount());
		for (int i = 0; i < expected.length; i++) {
			ProgressBar bar = rows.getChildAt(i).findViewById(R.id.progressBar_guide_item);
			assertEquals(expected[i][0], bar.getProgress());
			ClipDrawable clip = (ClipDrawable) bar.getProgressDrawable();
			assertEquals(expected[i][1], ((ColorDrawable) clip.getDrawable()).getColor());
		}
		// Cancel, and also the back key on the usage dialog, must enable the campus switches
		// again.
		person.tap("取消");
		assertTrue(person.view(R.id.guide_youyi).isEnabled());
		person.tap("翱翔体育主馆").tap("查看场馆使用情况");
		person.dialog().onBackPressed();
		assertTrue("back on the usage dialog frees the campus switches", person.settle().view(R.id.guide_youyi).isEnabled());

		// Heading to a venue shows the navigation button, and with no navigation package installed
		// the screen only toasts. Back returns to the panel, while the back image or bt_no close
		// it.
		person.tap("翱翔体育主馆");
		person.tap("到这去");
		assertEquals(View.VISIBLE, person.view(R.id.bt_GPS).getVisibility());
		person.tap("开始导航");
		assertEquals("没有安装高德地图客户端", person.toast());
		person.back();
		assertEquals("back returns to the panel", View.VISIBLE, panel.getVisibility());
		person.tap(R.id.imageView1);
		assertEquals(View.GONE, panel.getVisibility());
		person.tap("翱翔体育主馆");
		person.tap(R.id.bt_no);
		assertEquals(View.GONE, panel.getVisibility());

		// The other campus lists its own venues; the first row for its basketball court reads 95.
		person.tap("友谊校区");
		person.tap("篮球场");
		person.tap("查看场馆使用情况");
		rows = person.find(ListView.class);
		assertEquals(95, ((ProgressBar) rows.getChildAt(0).findViewById(R.id.progressBar_guide_item)).getProgress());
	}

	@Test
	public void mapGuideNavigatesWithAnInstalledMapApp() {
		// Registers the navigation package with the shadowed package manager, so the screen finds
		// it and launches an intent whose URI carries the app's name, the venue and its latitude.
		PackageInfo navigation = new PackageInfo();
		navigation.packageName = "com.autonavi.minimap";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(navigation);
		person.launch().logIn("2014303001", "123456").tap("场馆指南");
		person.tap("游泳馆").tap("到这去").tap("开始导航");
		assertEquals("高德地图客户端已经安装", person.toast());
		assertTrue(person.outside().getData().toString().startsWith("androidamap://navi?sourceApplication=动起来&poiname=游泳馆&lat=34.03"));
	}

	private Person myData() {
		// Uses the third student, whose phone and password this class changes and later restores.
		person.launch().logIn("2014303003", "111111").tap(R.id.radio2).tap("我的资料");
		assertTrue(person.top() instanceof MyDataActivity);
		return person;
	}

	@Test
	public void myDataEditsPhoneEmailAndPassword() {
		myData();
		String screen = person.screen();
		assertTrue(screen, screen.contains("2014303003") && screen.contains("王五") && screen.contains("[18611112222]"));
		// Fields stay read-only until 修改 is tapped; the two images then open the email field and,
		// after a dialog, the password fields.
		assertFalse(person.view(R.id.et_mydata_tele).isEnabled());
		person.tap("修改");
		assertTrue(person.view(R.id.et_mydata_tele).isEnabled());
		person.tap(R.id.image_data_email).tap(R.id.image_data_password);
		assertTrue(person.screen().contains("为保证您的数据安全，修改密码钱请填写原密码！"));
		person.tap("确定").type(R.id.et_mydata_tele, "15800001111").type(R.id.et_my_data_email, "wangwu@mail.cn")
				.type(R.id.et_mydata_orginal_password, "111111").type(R.id.et_mydata_new_password_1, "222222")
				.type(R.id.et_mydata_new_password_2, "222222").tap("确定修改");
		// A successful save locks the fields again and hides the submit button; reopening the page
		// shows the new phone and password.
		assertEquals("亲，您的资料修改成功", person.toast());
		assertFalse(person.view(R.id.et_mydata_tele).isEnabled());
		assertEquals(View.GONE, person.view(R.id.bt_my_data_submit).getVisibility());
		person.back().tap("我的资料");
		assertTrue(person.screen().contains("[15800001111]") && person.screen().contains("[222222]"));

		// Logging out and back in with the new password shows that the server stored it. The phone
		// and password are then set back to their first values so the test can run again.
		person.back().tap("退出登录").tap("确定").logIn("2014303003", "222222");
		assertTrue(person.top() instanceof MainActivity);
		person.tap(R.id.radio2).tap("我的资料");
		assertTrue(person.screen().contains("[wangwu@mail.cn]"));
		person.type(R.id.et_mydata_tele, "18611112222").tap(R.id.image_data_password).tap("确定")
				.type(R.id.et_mydata_orginal_password, "222222").type(R.id.et_mydata_new_password_1, "111111")
				.type(R.id.et_mydata_new_password_2, "111111").tap("确定修改");
		assertEquals("亲，您的资料修改成功", person.toast());
	}

	@Test
	public void myDataChecksBeforeSending() {
		// The checks stop at the first failure, in this order: phone length (ten digits fail),
		// email form, original password present and correct, new password present and six letters
		// or digits, repeat present and equal.
		myData().type(R.id.et_mydata_tele, "1861111222").tap("确定修改");
		assertEquals("请输入正确的11位电话号码", person.toast());
		person.type(R.id.et_mydata_tele, "18611112222").type(R.id.et_my_data_email, "wangwu").tap("确定修改");
		assertEquals("请输入正确的邮箱", person.toast());
		person.type(R.id.et_my_data_email, "wangwu@example.com").tap(R.id.image_data_password).tap("确定");
		person.tap("确定修改");
		assertEquals("您输入原密码", person.toast());
		person.type(R.id.et_mydata_orginal_password, "000000").tap("确定修改");
		assertEquals("请输入正确的原密码", person.toast());
		person.type(R.id.et_mydata_orginal_password, "111111").tap("确定修改");
		assertEquals("请输入您的新密码", person.toast());
		// six letters or digits: a seventh, or a symbol among six, is refused
		person.type(R.id.et_mydata_new_password_1, "1234567").tap("确定修改");
		assertEquals("请输入正确的六位新密码", person.toast());
		person.type(R.id.et_mydata_new_password_1, "abc!23").tap("确定修改");
		assertEquals("请输入正确的六位新密码", person.toast());
		person.type(R.id.et_mydata_new_password_1, "123456").tap("确定修改");
		assertEquals("请输入再次您的新密码", person.toast());
		person.type(R.id.et_mydata_new_password_1, "123456").type(R.id.et_mydata_new_password_2, "654321")
				.tap("确定修改");
		assertEquals("您两次输入的新密码不一致", person.toast());
		// After a refused save the submit button stays visible for another try.
		assertEquals(View.VISIBLE, person.view(R.id.bt_my_data_submit).getVisibility());
	}

	@Test
	public void departmentIntroductionShowsTheServersHtml() {
		person.launch().logIn("2014303001", "123456").tap(R.id.radio2).tap("体育部简介");
		// The department page shows the server's HTML under its title, and the back image returns
		// to the main screen.
		assertTrue(person.screen().contains("体育部简介\n(page) 体育部简介 体育部负责全校的体育教学"));
		person.tap(R.id.imageView1);
		assertTrue(person.top() instanceof MainActivity);
	}

	@Test
	public void feedbackChecksThenReachesTheServer() {
		person.launch().logIn("2014303001", "123456").tap(R.id.radio2).tap("建议反馈");
		// The form is prefilled with the logged-in ID and name; contact and advice are required in
		// that order, and the rating is set directly on the bar.
		assertTrue(person.screen().contains("2014303001\n张三"));
		person.tap("提交");
		assertEquals("请输入您的联系方式", person.toast());
		person.type(R.id.suggest_tele, "13812345678").tap("提交");
		assertEquals("请输入您的建议！", person.toast());
		((RatingBar) person.view(R.id.suggest_ratingBar)).setRating(4);
		person.type(R.id.suggest_advice, "游泳馆希望延长开放时间").tap("提交");
		assertEquals("您的建议提交成功！", person.toast());
		// The server logs each feedback as a line starting with FEEDBACK, and a rating of 4
		// arrives as the text 4.0.
		String stored = StandInServer.lastLine("FEEDBACK ");
		assertTrue(stored, stored.contains("phone=13812345678") && stored.contains("游泳馆希望延长开放时间")
				&& stored.contains("star=4.0"));
	}
}
