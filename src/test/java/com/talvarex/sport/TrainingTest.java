/*
 * Tests the training screens end to end through Person, with the expected texts taken from the
 * server's data: booking and cancelling a course, a full course, a second booking, a sport with no
 * courses, refreshing my trainings, morning exercise counts, and the grouping done by
 * Tools.dataClassify. The server process is shared across the JVM, so bookings one test leaves
 * behind stay for later tests.
 */
package com.talvarex.sport;

import static org.junit.Assert.*;

import android.widget.ExpandableListView;

import com.talvarex.sport.util.Tools;
import com.talvarex.sport.view.MainActivity;
import com.talvarex.sport.view.MyTrainActivity;
import com.talvarex.sport.view.SportTrainActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.com.cctest.view.XListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 13 to 15: training courses, my trainings, morning exercises. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
	private final Person person = new Person();

	private Person courses(String id, String password) {
		// Logs in and opens the course list. The assertion stops a test early if that list is not
		// the top screen.
		person.launch().logIn(id, password).tap("培训课程");
		assertTrue(person.top() instanceof SportTrainActivity);
		return person;
	}

	@Test
	public void bookACourseFindItInMyTrainingsAndCancelIt() {
		courses("2014303001", "123456").tap("游泳");
		String screen = person.screen();
		assertTrue(screen, screen.contains("孙老师") && screen.contains("游泳馆") && screen.contains("周四 19:00-20:30")
				&& screen.contains("0\\30"));
		person.tap("孙老师");
		assertTrue(person.screen().contains("游泳培训"));
		// 确定 closes the course details that tapping the teacher opened, and only then does 预约
		// start the booking.
		person.tap("确定").tap("预约");
		assertTrue(person.screen().contains("您要预定孙老师老师的课吗？"));
		person.tap("确定");
		assertEquals("您的培训课程报名成功！", person.toast());
		ExpandableListView list = person.view(R.id.expandableListView1);
		// The list is reloaded after the booking, and it must come back with group 2 still open.
		assertTrue("the list reloads with that sport open", list.isGroupExpanded(2));
		assertTrue(person.screen().contains("1\\30"));

		// Goes back to the main screen, switches to its radio2 tab and opens the list of courses
		// this student booked.
		person.back().tap(R.id.radio2).tap("我报名的培训");
		assertTrue(person.top() instanceof MyTrainActivity);
		screen = person.screen();
		assertTrue(screen, screen.contains("孙老师") && screen.contains("周四 19:00-20:30") && screen.contains("游泳馆"));
		person.tap("孙老师");
		assertTrue(person.screen().contains("确认要取消预订的培训吗？"));
		person.tap("确定");
		assertEquals("您的预定取消成功", person.toast());
		assertFalse(person.screen().contains("孙老师"));
		// After this tap the top must be MainActivity again.
		person.tap(R.id.imageView1);
		assertTrue(person.top() instanceof MainActivity);
	}

	@Test
	public void aCourseFillsUpAndASecondBookingIsRefused() {
		courses("2014303001", "123456").tap("瑜伽");
		assertTrue(person.screen().contains("1\\2"));
		ExpandableListView list = person.view(R.id.expandableListView1);
		// the second course of the group: 陈老师's, one place left
		person.tap(list.getChildAt(2).findViewById(R.id.button_train_book)).tap("确定");
		assertEquals("您的培训课程报名成功！", person.toast());
		assertTrue(person.screen().contains("2\\2"));
		person.tap(list.getChildAt(2).findViewById(R.id.button_train_book));
		assertEquals("该培训课程人数已满，您可以选择其他培训课程！", person.toast());
		// A full course gives only a toast; no confirmation dialog opens.
		assertNull(person.dialog());

		person.tap(list.getChildAt(1).findViewById(R.id.button_train_book)).tap("确定");
		assertEquals("您的培训课程报名成功！", person.toast());
		// The same first course booked a second time is refused by the server after the
		// confirmation.
		person.tap(list.getChildAt(1).findViewById(R.id.button_train_book)).tap("确定");
		assertEquals("您的培训课程报名失败！", person.toast());
	}

	@Test
	public void aSportWithoutCoursesDoesNotOpen() {
		courses("2014303001", "123456").tap("功夫扇");
		assertEquals("该运动暂时没有培训课程！", person.toast());
		ExpandableListView list = person.view(R.id.expandableListView1);
		// The sport's group must stay closed when it has no courses.
		assertFalse(list.isGroupExpanded(6));
	}

	@Test
	public void myTrainingsRefreshWhenPulledDown() {
		person.launch().logIn("2014303001", "123456").tap(R.id.radio2).tap("我报名的培训");
		// Books session 5 directly on the server, outside the app, so only a reload can show it.
		StandInServer.get("/sports/servlet/TrainJsonAction?getTrain=update&trainsessionId=5&studentId=2014303001");
		assertFalse(person.screen().contains("周老师"));
		XListView list = person.view(R.id.listView_my_train);
		// The drag plays the pull-down on the list. The new course must appear only after it.
		person.drag(list, 300);
		assertTrue(person.screen(), person.screen().contains("周老师"));
	}

	@Test
	public void morningExercisesCountTheEffectiveOnesAgainstThirty() {
		person.launch().logIn("2014303001", "123456").tap("晨练记录");
		String screen = person.screen();
		assertTrue(screen, screen.contains("张三") && screen.contains("2014303001"));
		assertTrue(screen.contains("已出勤次数：9"));
		// 9 effective sessions leave 30 − 9 = 21 to go.
		assertTrue(screen.contains("加油哦！还有21次您就达标了！"));
		assertTrue(screen.contains("2026-09-01") && screen.contains("35分钟") && screen.contains("有效"));

		// Launching again on the same Person puts a new welcome screen on top of the old stack,
		// and the second student logs in from there.
		person.launch().logIn("2014303002", "654321").tap("晨练记录");
		assertTrue(person.screen().contains("已出勤次数：31"));
		// 31 sessions is past the 30 target, so the screen shows the reached text.
		assertTrue(person.screen().contains("很棒，您已经达标了！"));
	}

	@Test
	public void coursesAreGroupedBySport() {
		String[] sports = { "瑜伽", "乒乓球", "功夫扇" };
		// Groups follow the order of the sports array. " 乒乓球 " with spaces still lands in 乒乓球's
		// group, giving {"b"}, {"a", "c"} and an empty group. Empty input lists give null, not
		// empty groups.
		String[][] grouped = Tools.dataClassify(sports, new ArrayList<>(Arrays.asList("乒乓球", "瑜伽", " 乒乓球 ")),
				new ArrayList<>(Arrays.asList("a", "b", "c")));
		assertArrayEquals(new String[] { "b" }, grouped[0]);
		assertArrayEquals(new String[] { "a", "c" }, grouped[1]);
		assertEquals(0, grouped[2].length);
		assertNull(Tools.dataClassify(sports, new ArrayList<String>(), new ArrayList<String>()));
	}
}
