/*
 * Logs in and checks the main screen: tab switching, the double-back exit, the self-paging banner
 * with its dots, the home icons and mine-tab entries opening their activities, the introduction
 * tab, the WEB page and logging out. assertOpens returns to the main screen after each entry, so
 * several entries can be checked one after another in a single test.
 */
package com.talvarex.sport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvarex.sport.view.CompetitionActivity;
import com.talvarex.sport.view.DepartmentSummaryActivity;
import com.talvarex.sport.view.FieldBookActivity;
import com.talvarex.sport.view.LoginActivity;
import com.talvarex.sport.view.MainActivity;
import com.talvarex.sport.view.MorningExercisesActivity;
import com.talvarex.sport.view.MyBookActivity;
import com.talvarex.sport.view.MyDataActivity;
import com.talvarex.sport.view.MyTrainActivity;
import com.talvarex.sport.view.SportGuideActivity;
import com.talvarex.sport.view.SportTrainActivity;
import com.talvarex.sport.view.SuggestionActivity;
import com.talvarex.sport.view.WEB;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 to 10: the main screen's tabs, banner, icons, introduction tab, mine tab and WEB. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private final Person person = new Person();

	private Person loggedIn() {
		person.launch().logIn("2014303001", "123456");
		assertTrue(person.top() instanceof MainActivity);
		return person;
	}

	/**
	 * Taps an entry, checks the exact activity class that opened, then goes back and checks that
	 * the main screen returned.
	 */
	private void assertOpens(String entry, Class<? extends Activity> screen) {
		person.tap(entry);
		assertEquals(entry, screen, person.top().getClass());
		person.back();
		assertTrue(person.top() instanceof MainActivity);
	}

	@Test
	public void radioButtonsSwitchTheTabAndTitle() {
		loggedIn();
		ViewPager pager = person.view(R.id.view_pager);
		TextView title = person.view(R.id.textView1);
		// Each radio button selects the pager page with the same index and sets the title to that
		// tab's name.
		person.tap(R.id.radio2);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("我的", title.getText().toString());
		person.tap(R.id.radio1);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("简介", title.getText().toString());
		person.tap(R.id.radio0);
		assertEquals(0, pager.getCurrentItem());
		assertEquals("首页", title.getText().toString());
	}

	@Test
	public void backOnceWarnsAndTwiceWithinTwoSecondsLeaves() throws InterruptedException {
		loggedIn();
		MainActivity main = (MainActivity) person.top();
		// A SecurityManager that throws on exit turns the app's process exit into an exception the
		// test can catch. Its empty checkPermission lets every other check pass, and the previous
		// manager is restored in finally.
		SecurityManager before = System.getSecurityManager();
		// the app ends the process; here that exit is stopped and reported
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			person.back();
			assertEquals("再按一次退出程序", person.toast());
			// Waiting 2.1 s puts the second back outside the two-second window, so it only warns
			// again; the toast record is cleared first so the check sees the new toast.
			Thread.sleep(2100);
			ShadowToast.reset();
			person.back();
			assertEquals("a back over 2 s later only warns again", "再按一次退出程序", person.toast());
			assertFalse(main.isFinishing());
			// This third back falls inside the window and exits with status 0, after finishing the
			// activity and emptying TApplication.listActivity.
			main.onBackPressed();
			fail("the app should end");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(main.isFinishing());
		assertTrue(TApplication.listActivity.isEmpty());
	}

	@Test
	public void bannerPagesByItselfWithItsDotsAndOpensAHeadline() {
		loggedIn();
		ViewPager banner = person.view(R.id.fragment_view_pager);
		LinearLayout dots = person.view(R.id.dotLayoutId);
		assertEquals(4, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isEnabled());
		// The banner moves on one page every three seconds, and only the current page's dot is
		// enabled.
		person.waitSeconds(3);
		assertEquals(1, banner.getCurrentItem());
		assertTrue(dots.getChildAt(1).isEnabled());
		assertFalse(dots.getChildAt(0).isEnabled());
		person.waitSeconds(3);
		assertEquals(2, banner.getCurrentItem());
		assertTrue(dots.getChildAt(2).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());

		View page = null;
		View title = null;
		// Finds the banner page whose title is the headline; child 0 is its image and child 1 its
		// title.
		for (int i = 0; i < banner.getChildCount(); i++) {
			ViewGroup p = (ViewGroup) banner.getChildAt(i);
			if (((TextView) p.getChildAt(1)).getText().toString().equals("游泳馆夏季开放通知")) {
				page = p.getChildAt(0);
				title = p.getChildAt(1);
			}
		}
		// the icons pulled up over the banner leave its title strip and dots in view
		int[] at = new int[2];
		person.view(R.id.fragment_image1).getLocationOnScreen(at);
		int iconTop = at[1];
		for (View above : new View[] {title, dots}) {
			above.getLocationOnScreen(at);
			assertTrue(at[1] + above.getHeight() <= iconTop);
		}
		// Tapping the image opens a dialog with the headline's full text.
		person.tap(page);
		String dialog = person.screen();
		assertTrue(dialog, dialog.contains("实时新闻") && dialog.contains("(page) 游泳馆夏季开放，请携带校园卡和游泳证入场。"));
	}

	@Test
	public void homeIconsOpenTheirScreens() {
		loggedIn();
		assertOpens("场地预定", FieldBookActivity.class);
		assertOpens("场馆指南", SportGuideActivity.class);
		assertOpens("晨练记录", MorningExercisesActivity.class);
		assertOpens("赛事快报", CompetitionActivity.class);
		assertOpens("培训课程", SportTrainActivity.class);
	}

	@Test
	public void introductionTabShowsTheLessonOnceLoaded() {
		loggedIn().tap(R.id.radio1);
		View bar = person.view(R.id.progressBar_fra);
		// Once the lesson reply has been handled, the bar is gone and the HTML is shown.
		assertEquals(View.GONE, bar.getVisibility());
		assertTrue(person.screen().contains("(page) 体育部简介"));
	}

	@Test
	public void mineTabEntriesOpenTheirScreens() {
		loggedIn().tap(R.id.radio2);
		assertOpens("我的资料", MyDataActivity.class);
		assertOpens("我预定的场地", MyBookActivity.class);
		assertOpens("我报名的培训", MyTrainActivity.class);
		assertOpens("体育部简介", DepartmentSummaryActivity.class);
		assertOpens("建议反馈", SuggestionActivity.class);

		person.tap("访问体育部网站");
		assertTrue(person.top() instanceof WEB);
		WebView site = person.view(R.id.web_WEB);
		// The site URL is the server root from the sport.server system property plus /sports/.
		assertEquals(System.getProperty("sport.server") + "/sports/", shadowOf(site).getLastLoadedUrl());
		person.tap(R.id.image_WEB);
		assertTrue(person.top() instanceof MainActivity);
	}

	@Test
	public void logOutAsksThenForgetsTheLogin() {
		loggedIn().tap(R.id.radio2).tap("退出登录");
		// Cancel keeps the login. Confirming removes student_Id and password from userInfor but
		// keeps studentName, and the login ID field opens empty.
		person.tap("取消");
		assertTrue(person.top() instanceof MainActivity);
		person.tap("退出登录").tap("确定");
		assertTrue(person.top() instanceof LoginActivity);
		SharedPreferences userInfor = RuntimeEnvironment.getApplication().getSharedPreferences("userInfor", 0);
		assertFalse(userInfor.contains("student_Id"));
		assertFalse(userInfor.contains("password"));
		assertEquals("张三", userInfor.getString("studentName", ""));
		assertEquals("", ((TextView) person.view(R.id.et_login_ID)).getText().toString());
	}
}
