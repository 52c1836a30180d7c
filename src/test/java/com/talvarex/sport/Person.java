/*
 * Drives the app under Robolectric the way a user would, keeping its own stack of activity
 * controllers in place of Android's task. Every action except type ends in settle. settle runs the
 * main looper until the app's shared HTTP client has no work left. It then builds each activity
 * the app started and destroys each one that is finishing, resuming the one below. Text lookups
 * try the showing alert dialog's buttons first, then the top activity's views depth first, and
 * then map markers by title. screen turns the visible views into lines of text for assertions and
 * failure messages.
 */
package com.talvarex.sport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.byl.datepicker.wheelview.WheelView;
import com.talvarex.sport.util.Tools;
import com.loopj.android.http.AsyncHttpClient;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Uses the app as a person would, in Robolectric against the stand-in server: it starts the
 * launcher activity, follows each activity the app starts or finishes, taps, types and goes
 * back, and after each step waits until the app's requests have been answered.
 */
public class Person {
	/**
	 * Controllers in the order they were started, so the last one is the top. Entries leave only
	 * in settle, once their activity reports isFinishing.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * The last intent that had no component. It is never started here, and each new one overwrites
	 * the previous.
	 */
	private Intent outside;

	public Person() {
		// A second Person in the same JVM reuses the first server, because start returns at once
		// after it has set sport.server.
		StandInServer.start();
	}

	/** Starts the app from its launcher and waits out the splash. */
	public Person launch() {
		open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		// waitSeconds ends in settle, so any activity the welcome screen starts within those five
		// seconds of looper time becomes the top.
		return waitSeconds(5);
	}

	/** Logs in on the login screen; the main screen follows when the server agrees. */
	public Person logIn(String id, String password) {
		// type does not settle, so both fields are filled before the tap. The tap's settle then
		// waits for the login request and builds whatever screen follows.
		return type(R.id.et_login_ID, id).type(R.id.et_login_password, password).tap(R.id.bt_login);
	}

	/** Starts one screen directly, as the app would with that intent. */
	public Person open(Intent intent) {
		follow(intent);
		return settle();
	}

	public Activity top() {
		// Returns null before launch or open. get gives the live activity held by the controller.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	public <V extends View> V view(int id) {
		// Searches only the top activity's views, never a dialog's. The cast to V is unchecked, so
		// a wrong type fails at the caller's assignment.
		return top().findViewById(id);
	}

	/** Lets the app's clock run on, e.g. for its delayed jumps and banner. */
	public Person waitSeconds(int seconds) {
		// idleFor advances the paused main looper's clock and runs the tasks that fall due in that
		// span, such as postDelayed callbacks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		return settle();
	}

	public Person type(int id, String text) {
		((EditText) view(id)).setText(text);
		return this;
	}

	public Person tap(int id) {
		return tap(view(id));
	}

	/** Taps the view showing that text or description, on the screen or in its dialog. */
	public Person tap(String text) {
		View v = find(text);
		// The map is searched only on the activity, and it is used only when no view shows the
		// text.
		MapView map = (MapView) find(top().getWindow().getDecorView(), MapView.class::isInstance);
		if (v == null && map != null) {
			for (Marker marker : map.getMap().getMapScreenMarkers()) {
				Rect r = map.getMarkerBounds(marker);
				// intersect both tests and clips r to the view, so the touch lands in the middle
				// of the marker's visible part. A marker that is wholly off screen is skipped.
				if (text.equals(marker.getTitle()) && r.intersect(0, 0, map.getWidth(), map.getHeight())) {
					// A dy of 0 makes the touch a tap on that point.
					return touch(map, r.centerX(), r.centerY(), 0);
				}
			}
		}
		if (v == null) {
			// The failure carries the whole screen dump, so a missing text can be seen in the test
			// output.
			throw new AssertionError("nothing shows \"" + text + "\" on\n" + screen());
		}
		return tap(v);
	}

	public Person tap(View v) {
		// Climbs to the ancestor whose parent is an AdapterView, which is the list row. When no
		// list encloses v, it climbs to the root.
		View row = v;
		while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		ViewParent parent = row.getParent();
		// A non-clickable view inside a row counts as a tap on the row and goes to the list's item
		// click listener with the row's position and id. A clickable view, such as a button in a
		// row, gets its own click instead.
		if (!v.isClickable() && parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		} else {
			v.performClick();
		}
		return settle();
	}

	/** Drags on a view from its middle by dy pixels, as a finger would. */
	public Person drag(View v, float dy) {
		// For a 200×400 view with dy 300, the finger goes down at (100, 200) and lifts at (100,
		// 500).
		return touch(v, v.getWidth() / 2f, v.getHeight() / 2f, dy);
	}

	/** A finger down at x, y that moves by dy and lifts. */
	private Person touch(View v, float x, float y, float dy) {
		// All events share the down time t. The moves come 20 ms apart, at y+dy/4 up to y+dy, and
		// the lift comes at t+100. With dy 300 the moves fall at y+75, y+150, y+225 and y+300.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
		return settle();
	}

	public Person back() {
		// Only the top activity hears this, so a showing dialog stays open. settle then drops the
		// activity if it finished.
		top().onBackPressed();
		return settle();
	}

	public String toast() {
		// The most recent toast in the whole test, so it may come from an earlier step.
		return ShadowToast.getTextOfLatestToast();
	}

	public AlertDialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Counts only a showing AlertDialog. A dismissed one, or any other kind of Dialog, gives
		// null.
		return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
	}

	/** What a person sees: the screen's texts, its described pictures, a dialog and a toast. */
	public String screen() {
		// top() must not be null here, so launch or open has to come first.
		StringBuilder sb = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
		describe(top().getWindow().getDecorView(), sb, "");
		AlertDialog d = dialog();
		if (d != null) {
			sb.append("-- dialog\n");
			describe(d.getWindow().getDecorView(), sb, "");
		}
		// Printed on every dump, even when the toast came from an earlier step.
		if (toast() != null) {
			sb.append("-- toast: ").append(toast()).append('\n');
		}
		return sb.toString();
	}

	private void describe(View v, StringBuilder sb, String indent) {
		// A hidden or gone view is left out together with everything inside it.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = null;
		if (v instanceof MapView) {
			MapView map = (MapView) v;
			for (Marker marker : map.getMap().getMapScreenMarkers()) {
				// Lists each marker whose bounds touch the view, by title, in the order the
				// markers were added. intersects leaves the bounds unchanged.
				if (map.getMarkerBounds(marker).intersects(0, 0, map.getWidth(), map.getHeight())) {
					sb.append(indent).append("(marker) ").append(marker.getTitle()).append('\n');
				}
			}
		} else if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
			// Only determinate bars are shown: progress 3 of max 10 reads (bar 3/10).
			text = "(bar " + ((ProgressBar) v).getProgress() + "/" + ((ProgressBar) v).getMax() + ")";
		} else if (v instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) v);
			// Data loaded with a base URL wins over plain loadData. When neither was used, the
			// page is named by its last URL.
			String html = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
					: web.getLastLoadData() != null ? web.getLastLoadData().data : null;
			// Tags become spaces and runs of whitespace collapse, so "<b>Hi</b>\n there" reads
			// "(page) Hi there".
			text = html == null ? "(page " + web.getLastLoadedUrl() + ")"
					: "(page) " + html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
		} else if (v instanceof CheckBox) {
			text = (((CheckBox) v).isChecked() ? "[x] " : "[ ] ") + ((CheckBox) v).getText();
		} else if (v instanceof EditText) {
			EditText e = (EditText) v;
			// Shows the typed text and then the hint. An empty field with no hint reads "[]
			// (null)".
			text = "[" + e.getText() + "] (" + e.getHint() + ")";
		} else if (v instanceof Button) {
			text = "<" + ((Button) v).getText() + ">";
			// Adds the background's entry name only when the drawable came from a resource in the
			// app's own package. This lets a test see which of the app's drawables a button shows.
			int background = v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
			if (background != 0 && R.class.getPackage().getName()
					.equals(v.getResources().getResourcePackageName(background))) {
				text += " (" + v.getResources().getResourceEntryName(background) + ")";
			}
		} else if (v instanceof WheelView) {
			WheelView wheel = (WheelView) v;
			// Shows the wheel's selected item text in braces.
			text = "{" + wheel.getViewAdapter().getItemText(wheel.getCurrentItem()) + "}";
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			text = ((TextView) v).getText().toString();
		} else if (v instanceof ImageView && v.getContentDescription() != null) {
			text = "<" + v.getContentDescription() + ">";
		}
		if (text != null) {
			// Line breaks inside a text are flattened, so each view takes exactly one line.
			sb.append(indent).append(text.replace("\n", " ")).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				// Rows of a list are indented two more spaces so they stand apart. Other groups
				// keep the current indent.
				describe(g.getChildAt(i), sb, v instanceof AdapterView ? indent + "  " : indent);
			}
		}
	}

	private View find(String text) {
		AlertDialog d = dialog();
		if (d != null) {
			// Only the dialog's buttons are matched here, in positive, negative, neutral order,
			// and the text must match exactly. The dialog's message is not searched.
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE,
					AlertDialog.BUTTON_NEUTRAL }) {
				Button b = d.getButton(which);
				if (b != null && b.getVisibility() == View.VISIBLE && text.contentEquals(b.getText())) {
					return b;
				}
			}
		}
		return find(top().getWindow().getDecorView(), text);
	}

	/** The first view of that kind on the screen or in its dialog. */
	public <V extends View> V find(Class<V> kind) {
		AlertDialog d = dialog();
		// Unlike the text search, this one searches the whole dialog window before the activity.
		View found = d == null ? null : find(d.getWindow().getDecorView(), kind::isInstance);
		return kind.cast(found != null ? found : find(top().getWindow().getDecorView(), kind::isInstance));
	}

	private static View find(View v, String text) {
		// A TextView matches on its exact text, and any view matches on its exact content
		// description.
		return find(v, view -> (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
				|| text.equals(String.valueOf(view.getContentDescription())));
	}

	/** The first shown view, depth first, that matches. */
	private static View find(View v, Predicate<View> match) {
		// Depth first in child order, so the first match in layout order wins. The root itself is
		// tested as well.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (match.test(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Runs the main looper until the app's requests are answered and it has nothing left to do,
	 * then follows the activities it started and drops those it finished.
	 */
	public Person settle() {
		// After 15 s of wall time the wait gives up without failing and goes on to the cleanup
		// below.
		long deadline = System.currentTimeMillis() + 15000;
		// The thread pool of the app's shared AsyncHttpClient. Requests run on its threads, while
		// their callbacks come back through the main looper.
		ThreadPoolExecutor requests = requests();
		int quiet = 0;
		// Three quiet passes in a row are required. A callback run by idle can start a new request
		// or activity, and the pool's active count is only approximate.
		while (quiet < 3 && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()
					|| !shadowOf(Looper.getMainLooper()).isIdle();
			quiet = busy ? 0 : quiet + 1;
			try {
				// The sleep lets pool threads progress while the main looper is paused. It is
				// shorter while busy so that new work is seen sooner.
				Thread.sleep(busy ? 5 : 15);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			Intent next;
			// getNextStartedActivity consumes each recorded intent. A newly built activity may
			// send requests, so building one resets the quiet count.
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				follow(next);
				quiet = 0;
			}
		}
		// Walks from the top down, so removing an index leaves the lower ones valid. With A and a
		// finishing B, B is destroyed and A is restarted and resumed. A finishing activity below
		// the top is only destroyed.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i).pause().stop().destroy();
				if (wasTop && !stack.isEmpty()) {
					stack.get(stack.size() - 1).restart().resume();
				}
			}
		}
		// Runs what the resumed activity posted.
		shadowOf(Looper.getMainLooper()).idle();
		return this;
	}

	/** The last intent the app sent to another app, whose screen is not here. */
	public Intent outside() {
		return outside;
	}

	@SuppressWarnings("unchecked")
	private void follow(Intent intent) {
		// An intent without a component is not resolved to any activity. It is only kept for
		// outside().
		if (intent.getComponent() == null) {
			outside = intent;
			return;
		}
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			// The old top is paused and stopped unless it is already finishing, in which case
			// settle destroys it later.
			if (!stack.isEmpty() && !top().isFinishing()) {
				stack.get(stack.size() - 1).pause().stop();
			}
			// setup runs create, start, postCreate, resume and visible, so the new activity is
			// fully on screen.
			stack.add(Robolectric.buildActivity(type, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static ThreadPoolExecutor requests() {
		try {
			// Reads the private static client field of Tools. Renaming that field, or giving the
			// client a pool that is not a ThreadPoolExecutor, makes every settle fail.
			Field client = Tools.class.getDeclaredField("client");
			client.setAccessible(true);
			ExecutorService pool = ((AsyncHttpClient) client.get(null)).getThreadPool();
			return (ThreadPoolExecutor) pool;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
