/*
 * Books, inspects and cancels courts through the booking screens, and reads each court cell's
 * background: grid for free, book_state_3 for taken. Helpers reach a sport's courts, find a
 * venue's row among the visible list rows, and read or tap one court cell by index. Some steps
 * change the server directly through StandInServer.get, to book as another user or to add a
 * booking behind the screen's back. The last test parses the server's reply with Gson as
 * AllStadium.
 */
package com.talvarex.sport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.byl.datepicker.wheelview.WheelView;
import com.google.gson.Gson;
import com.talvarex.sport.bean.AllStadium;
import com.talvarex.sport.util.CircleImageView;
import com.talvarex.sport.view.MainActivity;
import com.talvarex.sport.view.MyBookActivity;
import com.talvarex.sport.view.OpenTimeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.com.cctest.view.XListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 11 and 12: book a court, and my bookings. */
@RunWith(RobolectricTestRunner.class)
public class CourtBookingTest {
	private static final int ITEM = 36; // a wheel item's height in pixels at the test's density

	private final Person person = new Person();
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/** From the main screen to the courts of one sport, its wheels on today's first period. */
	private Person openSport(String sport) {
		// Logs in as the first student and expects ten sports, each row led by a CircleImageView;
		// the tapped sport's name becomes OpenTimeActivity's title.
		person.launch().logIn("2014303001", "123456").tap("场地预定");
		ListView sports = person.view(R.id.listView_book);
		assertEquals(10, sports.getCount());
		assertTrue(((android.view.ViewGroup) sports.getChildAt(0)).getChildAt(0) instanceof CircleImageView);
		person.tap(sport);
		assertTrue(person.top() instanceof OpenTimeActivity);
		assertEquals(sport, ((TextView) person.view(R.id.textView1)).getText().toString());
		return person;
	}

	/**
	 * Reads which drawable resource the court cell's background was created from, so grid and
	 * book_state_3 can be told apart.
	 */
	private int courtBackground(String venue, int court) {
		View row = rowOf(venue);
		android.widget.GridView grid = row.findViewById(R.id.listview_item_gridview);
		return shadowOf(grid.getChildAt(court).getBackground()).getCreatedFromResId();
	}

	private View rowOf(String venue) {
		ListView list = person.view(R.id.listView);
		// Only rows currently laid out are searched, and a venue that is not among them fails with
		// the whole screen in the message.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.tv_grid);
			if (name.getText().toString().equals(venue)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(venue + " is not listed:\n" + person.screen());
	}

	private void tapCourt(String venue, int court) {
		android.widget.GridView grid = rowOf(venue).findViewById(R.id.listview_item_gridview);
		person.tap(grid.getChildAt(court));
	}

	@Test
	public void bookAFreeCourtSeeItTakenFindItCancelItBookItAgain() {
		// With the wheels left as they open, confirming picks today and 06:00-08:00, and the
		// venue's first court starts free.
		openSport("羽毛球").tap("确定");
		String venue = "翱翔体育馆羽毛球场";
		assertEquals(R.drawable.grid, courtBackground(venue, 0));
		tapCourt(venue, 0);
		assertTrue(person.screen().contains("确定要预定" + today + "  06:00-08:00  1号场吗？"));
		person.tap("确定");
		assertEquals("预订成功！", person.toast());
		assertEquals(R.drawable.book_state_3, courtBackground(venue, 0));
		// Tapping a taken court opens no dialog at all.
		tapCourt(venue, 0);
		assertNull("a taken court asks nothing", person.dialog());

		// The taken mark survives leaving and re-picking the same time.
		person.tap("重新选择时间").tap("确定");
		assertEquals(R.drawable.book_state_3, courtBackground(venue, 0));

		// Two backs lead from the courts through the sport list to the main screen. The booking
		// then shows under the mine tab with today's date, the period and the venue, and
		// cancelling it removes it from the list.
		person.back().back();
		assertTrue(person.top() instanceof MainActivity);
		person.tap(R.id.radio2).tap("我预定的场地");
		assertTrue(person.top() instanceof MyBookActivity);
		String screen = person.screen();
		assertTrue(screen, screen.contains(today) && screen.contains("06:00-08:00")
				&& screen.contains("长安校区 翱翔体育馆羽毛球场 羽毛球 1号场"));
		person.tap("长安校区 翱翔体育馆羽毛球场 羽毛球 1号场");
		assertTrue(person.screen().contains("确认取消预订？"));
		person.tap("确定");
		assertEquals("您的预定取消成功", person.toast());
		assertFalse(person.screen().contains("翱翔体育馆羽毛球场"));
		person.tap(R.id.imageView1);
		assertTrue(person.top() instanceof MainActivity);

		// Booking the same court again after cancelling must succeed, which shows that the slot
		// was freed.
		person.tap(R.id.radio0).tap("场地预定").tap("羽毛球").tap("确定");
		assertEquals(R.drawable.grid, courtBackground(venue, 0));
		tapCourt(venue, 0);
		person.tap("确定");
		assertEquals("预订成功！", person.toast());
	}

	@Test
	public void wheelsPickTheDayAndPeriodAndRefuseTheirLabels() {
		// Both wheels open on item 1. One item up moves the day to 2, and three items up moves the
		// period from 1 to 4. Item 1 is 06:00-08:00 and each step adds two hours, so item 4 is
		// 12:00-14:00, the period the second court's dialog names.
		openSport("网球");
		WheelView day = person.view(R.id.data), period = person.view(R.id.time);
		person.drag(day, -ITEM);
		assertEquals(2, day.getCurrentItem());
		person.drag(period, -3 * ITEM);
		assertEquals(4, period.getCurrentItem());
		person.tap("确定");
		tapCourt("翱翔体育馆网球场", 1);
		assertTrue(person.screen(), person.screen().contains("  12:00-14:00  2号场吗？"));
		// Cancelling the dialog leaves the court free.
		person.tap("取消");
		assertEquals(R.drawable.grid, courtBackground("翱翔体育馆网球场", 1));

		// Five items down from day 2 runs past item 1 onto a top item that the screen refuses. One
		// item back up makes the day valid again, and ten items down then does the same to the
		// period.
		person.tap("重新选择时间").drag(day, 5 * ITEM).tap("确定");
		assertEquals("请选择正确的日期", person.toast());
		person.drag(day, -ITEM).drag(period, 10 * ITEM).tap("确定");
		assertEquals("请选择正确的时间段", person.toast());
	}

	@Test
	public void takenMarksBelongToTheirDayAndPeriod() {
		// A booking on the third court for today's first period must not mark the next period, nor
		// the same period on the next day.
		openSport("足球").tap("确定");
		tapCourt("翱翔体育馆足球场", 2);
		person.tap("确定");
		assertEquals(R.drawable.book_state_3, courtBackground("翱翔体育馆足球场", 2));
		person.tap("重新选择时间").drag(person.view(R.id.time), -ITEM).tap("确定");
		assertEquals("another period is free", R.drawable.grid, courtBackground("翱翔体育馆足球场", 2));
		// Dragging the period back down by one returns it to the booked period before the day
		// moves on, so only the day differs.
		person.tap("重新选择时间").drag(person.view(R.id.time), ITEM).drag(person.view(R.id.data), -ITEM)
				.tap("确定");
		assertEquals("another day is free", R.drawable.grid, courtBackground("翱翔体育馆足球场", 2));
	}

	@Test
	public void aSlotTakenMeanwhileIsRefusedAndAllCourtsNeedATime() {
		openSport("排球").tap("确定");
		// The regex keeps the digits before the first '=' in courtNames, which is the id of the
		// venue's first court. Another user then books that court for today's first period
		// directly on the server, which answers state 1. The screen still shows the court free, so
		// the booking must fail with a toast.
		String court = StandInServer.get("/sports/servlet/StadiumJsonAction?bookTimeForCourt=all&sporttype=6")
				.replaceAll("(?s).*?\"courtNames\":\"(\\d+)=.*", "$1");
		assertEquals("{\"stadium\":[{\"state\":1}]}", StandInServer.get("/sports/servlet/StadiumJsonAction"
				+ "?bookTimeForCourt=list&userId=2014303002&courtId=" + court + "&periodId=06:00-08:00,&fieldDate="
				+ today));
		tapCourt("翱翔体育馆排球场", 0);
		person.tap("确定");
		assertEquals("预订失败！", person.toast());

		// The see-all-courts view has no chosen time, so tapping any court asks for one.
		person.tap("重新选择时间").tap("查看全部场地");
		tapCourt("翱翔体育馆排球场", 1);
		assertEquals("请选择预订时间！", person.toast());
	}

	@Test
	public void myBookingsRefreshWhenPulledDown() {
		person.launch().logIn("2014303001", "123456").tap(R.id.radio2).tap("我预定的场地");
		// A booking for this user is added on the server after the list has loaded, so it must
		// stay hidden until the list is pulled down by 300 pixels.
		StandInServer.get("/sports/servlet/StadiumJsonAction?bookTimeForCourt=list&userId=2014303001"
				+ "&courtId=140&periodId=20:00-22:00,&fieldDate=2030-01-01");
		assertFalse(person.screen().contains("2030-01-01"));
		XListView list = person.view(R.id.listView_my_train);
		person.drag(list, 300);
		assertTrue(person.screen(), person.screen().contains("2030-01-01"));
		assertTrue(person.screen().contains("20:00-22:00"));
	}

	@Test
	public void theServersCourtNamesSplitIntoIdsAndNames() {
		// Parses the basketball reply with Gson as the app would. putStadiums splits the second
		// venue's courtNames into six courts; the sixth has id 114 and name 6号场, and all of them
		// start free.
		AllStadium basketball = new Gson().fromJson(
				StandInServer.get("/sports/servlet/StadiumJsonAction?bookTimeForCourt=all&sporttype=2"), AllStadium.class);
		AllStadium.StadiumBean venue = basketball.getStadium().get(1);
		venue.putStadiums();
		assertEquals("星天苑体育场篮球场", venue.getSchoolstadium());
		assertEquals(6, venue.getStadiums().size());
		assertEquals("114", venue.getStadiums().get(5).getCourtId());
		assertEquals("6号场", venue.getStadiums().get(5).getCourtName());
		assertFalse(venue.getStadiums().get(0).isBooked());
		venue.setCourtNames(""); // a venue with no courts yet
		venue.putStadiums();
		assertEquals(0, venue.getStadiums().size());
	}
}
