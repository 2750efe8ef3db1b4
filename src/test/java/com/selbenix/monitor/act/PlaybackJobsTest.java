/*
 * Drives the playback calendar, the record player and the alarm log under Robolectric against
 * StubServer, each test in a fresh process logged in through AppDriver. Tests reach a tab with tab
 * and choose a camera with pickCamera. They then act by clicks or synthetic touch events, and poll
 * with StubServer.waitFor until rows, dialogs or started activities show the app's result. The
 * helpers read the calendar's clickable day cells, build each alarm row through the list adapter,
 * and pull the PullToRefreshListView by a series of moves. Dialogs and toasts come from
 * Robolectric's latest-shown records, and drainStarted clears the started-activity record before a
 * check that nothing new was started.
 */
package com.selbenix.monitor.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.VideoView;

import com.selbenix.monitor.R;
import com.selbenix.monitor.bean.CameraClientInfo;
import com.selbenix.monitor.lib.PullToRefreshBase;
import com.selbenix.monitor.lib.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Playback and alarm log jobs: the playback calendar, record playback, the alarm log and its row buttons. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest
{
	@Test
	public void playbackDayAndTimeOpenThePlayerForTheCameraAtThatMoment()
	{
		AppDriver app = AppDriver.freshProcess();
		MainAct main = mainScreen(app);
		PlaybackAct playback = tab(main, R.id.radio_playback, PlaybackAct.class);
		assertEquals("Front door", AppDriver.text(playback, R.id.tv_title));
		// Front door must offer seven playable days, ending at the last playable one.
		assertKeepDays(playback, 7);

		TextView day = lastPlayableDay(playback);
		// Builds the expected date from the month text and the day padded to two digits, so day 5
		// becomes 05.
		String date = AppDriver.text(playback, R.id.monthText) + "-" + String.format("%02d", Integer.parseInt(day.getText().toString()));
		day.performClick();
		// Picks 09:05 in the time dialog the day tap opened; the player must get that time with
		// seconds :00 appended.
		chooseTime(9, 5);

		PlayerAct player = app.until(PlayerAct.class, 10000);
		assertEquals(date + " 09:05:00", player.getIntent().getStringExtra("dateTime"));
		assertEquals("CAM000000001", ((CameraClientInfo)player.getIntent().getSerializableExtra("info")).cameraNo);
		// the stand-in's NVR holds no records on that day
		AlertDialog shown = waitForAlert();
		// The player's end dialog: its title and message are the app's fixed texts.
		assertEquals("播放结束", shadowOf(shown).getTitle().toString());
		assertEquals("所有录像已播放完毕", shadowOf(shown).getMessage().toString());
	}

	@Test
	public void alarmRowPlaybackPlaysTheRecordsFromTheAlarmTimeOneAfterAnother()
	{
		AppDriver app = AppDriver.freshProcess();
		MainAct main = mainScreen(app);
		AlarmLogAct log = tab(main, R.id.radio_alarmlog, AlarmLogAct.class);
		pickCamera(log, "Front door");
		// Full rows with times are compared here; waitForRowNames is used instead where the times
		// depend on the zone.
		waitForRows(log, "Front door发生遮挡报警 2015-06-01 10:15:00", "Front door发生移动检测报警 2015-06-01 10:05:00");

		// Row 1 is the 10:05 alarm, the older of the two.
		visibleRow(log, 1).findViewById(R.id.rl_log_playback).performClick();
		// The playback tab becomes MainAct's current child activity.
		PlaybackAct playback = (PlaybackAct)main.getLocalActivityManager().getCurrentActivity();
		assertEquals("Front door", AppDriver.text(playback, R.id.tv_title));
		PlayerAct player = app.until(PlayerAct.class, 10000);
		assertEquals("2015-06-01 10:05:00", player.getIntent().getStringExtra("dateTime"));

		// records 1 to 3 of the seed run past 10:05; each plays when the one before completes
		ShadowVideoView video = shadowOf((VideoView)player.findViewById(R.id.VideoView));
		List<String> played = new ArrayList<>();
		// Loops until the end dialog appears; each pass waits for either that dialog or a URI that
		// has not been played yet.
		while (ShadowAlertDialog.getLatestAlertDialog() == null)
		{
			StubServer.waitFor("the next record or the end", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				|| video.getVideoURIString() != null && !played.contains(video.getVideoURIString()), 10000);
			if (ShadowAlertDialog.getLatestAlertDialog() == null)
			{
				played.add(video.getVideoURIString());
				// Calling the prepared and then the completion listener by hand stands for a
				// record played to its end, which moves the player to the next record.
				video.getOnPreparedListener().onPrepared(null);
				video.getOnCompletionListener().onCompletion(null);
			}
		}
		assertEquals(played.toString(), 3, played.size());
		for (int i = 0; i < 3; i++)
		{
			// Record i+1 must come in turn with a query after the question mark, so the order is
			// 1, 2, 3.
			String url = "http://" + StubServer.address() + "/nvr/record/" + (i + 1) + ".mp4?";
			assertTrue(played.get(i), played.get(i).startsWith(url) && played.get(i).length() > url.length());
		}
		assertEquals("播放结束", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void alarmLogListsTheSelectedCamerasAlarmsFromIdcOrNvrAndPullsNewerAndOlder()
	{
		AppDriver app = AppDriver.freshProcess();
		MainAct main = mainScreen(app);
		AlarmLogAct log = tab(main, R.id.radio_alarmlog, AlarmLogAct.class);
		// all cameras, from the IDC
		waitForRowNames(log, "Living room发生断线报警", "Garage发生视频丢失报警", "Shop发生遮挡报警", "Front door发生移动检测报警");
		pickCamera(log, "Shop");
		waitForRowNames(log, "Shop发生遮挡报警");
		pickCamera(log, "Front door");
		waitForRows(log, "Front door发生遮挡报警 2015-06-01 10:15:00", "Front door发生移动检测报警 2015-06-01 10:05:00");

		// Eleven new alarms exceed the page of ten, so the two seeded alarms fall off the newest
		// page.
		for (int i = 0; i < 11; i++)
		{
			StubServer.post("/stub/alarm?serialNo=CAM000000001");
		}
		pull(log, PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
		StubServer.waitFor("the newest page", () -> rows(log).size() == 10, 10000);
		assertFalse(rows(log).contains("Front door发生遮挡报警 2015-06-01 10:15:00"));
		// A pull up appends the next older page: 10 + 3 = 13 rows, with the two seeded alarms at
		// positions 11 and 12.
		pull(log, PullToRefreshBase.MODE_PULL_UP_TO_REFRESH);
		StubServer.waitFor("the older alarms", () -> rows(log).size() == 13, 10000);
		assertEquals(Arrays.asList("Front door发生遮挡报警 2015-06-01 10:15:00", "Front door发生移动检测报警 2015-06-01 10:05:00"),
			rows(log).subList(11, 13));
		// The footer must also close, so the refresh does not stay on after the data has arrived.
		StubServer.waitFor("the pull footer to close", () -> !pullView(log).isRefreshing(), 5000);
	}

	@Test
	public void alarmRowLiveViewOpensThatCameraOnTheMonitorTab()
	{
		AppDriver app = AppDriver.freshProcess();
		MainAct main = mainScreen(app);
		AlarmLogAct log = tab(main, R.id.radio_alarmlog, AlarmLogAct.class);
		waitForRowNames(log, "Living room发生断线报警", "Garage发生视频丢失报警", "Shop发生遮挡报警", "Front door发生移动检测报警");

		// Row 0 of all cameras is the Living room alarm; its live view button switches MainAct to
		// the monitor tab with that camera.
		visibleRow(log, 0).findViewById(R.id.rl_log_monitor).performClick();
		Activity shown = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(String.valueOf(shown), shown instanceof MonitorAct);
		assertEquals("Living room", AppDriver.text(shown, R.id.tv_title));
	}

	@Test
	public void cloudCameraAlarmRowOffersLiveViewButNoPlayback()
	{
		AppDriver app = AppDriver.freshProcess();
		MainAct main = mainScreen(app);
		AlarmLogAct log = tab(main, R.id.radio_alarmlog, AlarmLogAct.class);
		pickCamera(log, "Shop");
		waitForRowNames(log, "Shop发生遮挡报警");

		View row = visibleRow(log, 0);
		// Earlier starts are drained, so the final null check concerns only the playback tap.
		drainStarted();
		// Live view keeps black text while playback is grey for this camera.
		assertEquals(Color.BLACK, ((TextView)row.findViewById(R.id.tv_log_monitor)).getCurrentTextColor());
		assertEquals(Color.GRAY, ((TextView)row.findViewById(R.id.tv_log_playback)).getCurrentTextColor());
		row.findViewById(R.id.rl_log_playback).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Still the alarm log, and no activity started: the tap did nothing.
		assertSame(log, main.getLocalActivityManager().getCurrentActivity());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void cameraWithoutAlarmsShowsNoAlarmsUntilOneArrives()
	{
		AppDriver app = AppDriver.freshProcess();
		// Living room's alarms are cleared on the server before login, so its list comes back
		// empty.
		StubServer.post("/stub/alarm/clear?serialNo=CAM000000002");
		MainAct main = mainScreen(app);
		AlarmLogAct log = tab(main, R.id.radio_alarmlog, AlarmLogAct.class);
		pickCamera(log, "Living room");
		// The progress dialog closing marks the reply.
		StubServer.waitFor("the alarm list reply", () -> !BaseAct.dialog.isShowing(), 10000);
		View noData = log.findViewById(R.id.alarmlog_no_data);
		assertEquals(View.VISIBLE, noData.getVisibility());
		assertEquals(View.GONE, list(log).getVisibility());

		StubServer.post("/stub/alarm?serialNo=CAM000000002&type=1");
		pull(log, PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
		// The pull down fetches the single new alarm, which swaps the no-data view for the list.
		StubServer.waitFor("the new alarm", () -> rows(log).size() == 1, 10000);
		assertEquals(View.GONE, noData.getVisibility());
		assertEquals(View.VISIBLE, list(log).getVisibility());
	}

	@Test
	public void newAlarmAfterLoadingOlderOnesShowsTheNewestPageOnce()
	{
		AppDriver app = AppDriver.freshProcess();
		// Ten new alarms on top of the two seeded ones give twelve for Front door: one page of
		// ten, then two older.
		for (int i = 0; i < 10; i++)
		{
			StubServer.post("/stub/alarm?serialNo=CAM000000001");
		}
		MainAct main = mainScreen(app);
		AlarmLogAct log = tab(main, R.id.radio_alarmlog, AlarmLogAct.class);
		pickCamera(log, "Front door");
		StubServer.waitFor("the newest page", () -> rows(log).size() == 10, 10000);
		pull(log, PullToRefreshBase.MODE_PULL_UP_TO_REFRESH);
		StubServer.waitFor("the older alarms", () -> rows(log).size() == 12, 10000);

		// the alarm poll (MonitorService) finds a new alarm and raises the badge, which refreshes the open log
		StubServer.post("/stub/alarm?serialNo=CAM000000001");
		// Sets the count and calls showBadge as the poll would, without running MonitorService.
		MainAct.alarmCount = 1;
		MainAct.showBadge();
		StubServer.waitFor("the refreshed list", () -> rows(log).size() != 12, 10000);
		// Exactly ten: the log reloads its newest page instead of adding the new alarm to the
		// twelve rows.
		assertEquals(10, rows(log).size());
	}

	@Test
	public void calendarOfACloudCameraOffersOnlyItsDaysAndNoPlayer()
	{
		AppDriver app = AppDriver.freshProcess();
		MainAct main = mainScreen(app);
		PlaybackAct playback = tab(main, R.id.radio_playback, PlaybackAct.class);
		pickCamera(playback, "Shop");
		assertEquals("Shop", AppDriver.text(playback, R.id.tv_title));
		// The Shop camera keeps three days.
		assertKeepDays(playback, 3);
		shadowOf(Looper.getMainLooper()).idle();

		// no calendar of the camera shown before stays underneath: a month back, the spot of the last
		// playable day holds a day (or nothing) out of record keeping, and a tap there does nothing
		TextView day = lastPlayableDay(playback);
		// Remembers where the last playable day sits in the window before the month changes.
		int[] at = new int[2];
		day.getLocationInWindow(at);
		playback.findViewById(R.id.leftBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Touches the centre of that spot through the window's root, so the touch reaches whatever
		// view is there now.
		tap(main, at[0] + day.getWidth() / 2f, at[1] + day.getHeight() / 2f);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Back to the current month; drainStarted clears the starts recorded so far.
		playback.findViewById(R.id.rightBtn).performClick();
		drainStarted();
		lastPlayableDay(playback).performClick();
		chooseTime(12, 0);
		// The tap shows a toast with a custom view; its tips_msg text must be the app's message
		// for this camera, and no player may start.
		assertEquals("请在局域网内观看", ((TextView)ShadowToast.getLatestToast().getView().findViewById(R.id.tips_msg)).getText().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void playerShowsTheListErrorWhenTheNvrRefusesTheListAndCloses()
	{
		AppDriver app = AppDriver.freshProcess();
		MainAct main = mainScreen(app);
		PlaybackAct playback = tab(main, R.id.radio_playback, PlaybackAct.class);
		// the NVR restarts and no longer knows the app's session
		StubServer.reset();
		lastPlayableDay(playback).performClick();
		chooseTime(9, 0);

		PlayerAct player = app.until(PlayerAct.class, 10000);
		AlertDialog shown = waitForAlert();
		// The player reports that it could not get the record list.
		assertEquals("获取录像列表失败", shadowOf(shown).getMessage().toString());
		shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the dialog closes the player.
		assertTrue(player.isFinishing());
	}

	/** Logs in to the main screen; its window gets focus as on a device, and the monitor tab sets up the camera picker. */
	private static MainAct mainScreen(AppDriver app)
	{
		MainAct main = app.loginToMain();
		// Dispatching focus to the decor view lets the monitor tab set up the camera picker before
		// other tabs use it.
		main.getWindow().getDecorView().dispatchWindowFocusChanged(true);
		return main;
	}

	private static <T extends Activity> T tab(MainAct main, int radio, Class<T> type)
	{
		main.findViewById(radio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// type.cast throws ClassCastException when another screen is current.
		return type.cast(main.getLocalActivityManager().getCurrentActivity());
	}

	/** Taps the title's camera list, lets the list refresh it starts finish, and taps the named camera. */
	private static void pickCamera(Activity screen, String name)
	{
		// A one-element array, so the receiver's callback can set it.
		final boolean[] loaded = {false};
		BroadcastReceiver finished = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				loaded[0] = true;
			}
		};
		Context context = RuntimeEnvironment.getApplication();
		// Registered before the tap so the LOAD_FINISH of this refresh cannot be missed;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from the app.
		context.registerReceiver(finished, new IntentFilter("LOAD_FINISH"), Context.RECEIVER_NOT_EXPORTED);
		screen.findViewById(R.id.tv_camera_list).performClick();
		StubServer.waitFor("the list refresh", () -> loaded[0], 20000);
		context.unregisterReceiver(finished);
		// Idling lets the popup list lay out its rows before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView cameras = (ListView)BaseAct.popupWindow.getContentView().findViewById(R.id.lv_popup);
		// Only rows already created as children are searched, matched by their exact title text.
		for (int i = 0; i < cameras.getChildCount(); i++)
		{
			View row = cameras.getChildAt(i);
			if (((TextView)row.findViewById(R.id.tv_topbar_text)).getText().toString().equals(name))
			{
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no camera " + name + " in the list");
	}

	/** The calendar's days that can be tapped, in order. */
	private static List<TextView> playableDays(Activity playback)
	{
		List<TextView> days = new ArrayList<>();
		// layout01's first child is the calendar grid; its child 0 is skipped, and the later
		// children are taken as weeks.
		ViewGroup calendar = (ViewGroup)((ViewGroup)playback.findViewById(R.id.layout01)).getChildAt(0);
		for (int r = 1; r < calendar.getChildCount(); r++)
		{
			ViewGroup week = (ViewGroup)calendar.getChildAt(r);
			for (int i = 0; i < week.getChildCount(); i++)
			{
				// A day cell counts as playable when it is clickable.
				if (week.getChildAt(i).isClickable())
				{
					days.add((TextView)week.getChildAt(i));
				}
			}
		}
		return days;
	}

	private static TextView lastPlayableDay(Activity playback)
	{
		List<TextView> days = playableDays(playback);
		// Throws when no day is playable.
		return days.get(days.size() - 1);
	}

	/** The month shown offers the camera's record-keeping days up to the last playable one (today). */
	private static void assertKeepDays(Activity playback, int keepDays)
	{
		int last = Integer.parseInt(lastPlayableDay(playback).getText().toString());
		List<String> expected = new ArrayList<>();
		// Runs from the later of day 1 and last - keepDays + 1 up to last: 14 to 20 for last 20
		// with 7 days, and 1 to 3 for last 3.
		for (int d = Math.max(1, last - keepDays + 1); d <= last; d++)
		{
			expected.add(String.valueOf(d));
		}
		List<String> shown = new ArrayList<>();
		for (TextView day : playableDays(playback))
		{
			shown.add(day.getText().toString());
		}
		assertEquals(expected, shown);
	}

	/** Sets the time in the select_time dialog and confirms it. */
	private static void chooseTime(int hour, int minute)
	{
		// The time dialog is the latest AlertDialog and must be showing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		TimePicker picker = (TimePicker)dialog.findViewById(R.id.timePicker);
		// setHour and setMinute take 24-hour values.
		picker.setHour(hour);
		picker.setMinute(minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void drainStarted()
	{
		// Each call removes one recorded start, and the loop ends once none is left.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
		{
		}
	}

	/** Waits for a dialog on screen: the time picker, dismissed by its button, is not one. */
	private static AlertDialog waitForAlert()
	{
		// The time picker stays the latest dialog after it is dismissed, so the check also needs
		// the dialog to be showing.
		StubServer.waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
			&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void tap(Activity screen, float x, float y)
	{
		View root = screen.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// A down and an up at one point, 50 ms apart, make a tap.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static PullToRefreshListView pullView(Activity log)
	{
		return (PullToRefreshListView)log.findViewById(R.id.lv_alarm_log);
	}

	private static ListView list(Activity log)
	{
		return pullView(log).getRefreshableView();
	}

	/** Pulls the alarm log by touch, as a user does: down, a move past the header, up; a pull up starts at the list's end. */
	private static void pull(Activity log, int direction)
	{
		PullToRefreshListView view = pullView(log);
		if (direction == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH)
		{
			// A pull up needs the list scrolled to its last row.
			list(log).setSelection(list(log).getCount() - 1);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The touch starts at x 10, half way down the view.
		float y = view.getHeight() / 2f;
		// Fifteen moves of 40 px, 600 px in all, 10 ms apart; the moves go down for a pull down
		// and up for a pull up.
		float step = direction == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH ? 40 : -40;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 15; i++)
		{
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y + i * step, 0));
		}
		// The up event ends at the last move's point, 200 ms after the down.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, y + 15 * step, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View visibleRow(Activity log, int position)
	{
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = list(log);
		// Children are only the rows on screen, so the position is made relative to the first
		// visible row; the result is null when the row is off screen.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Each row as shown: the alarm's text and time. */
	private static List<String> rows(Activity log)
	{
		List<String> rows = new ArrayList<>();
		ListView list = list(log);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			// Each row is built through the adapter with no recycled view, so rows off screen are
			// read too.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView)row.findViewById(R.id.tv_log_camera_name)).getText() + " "
				+ ((TextView)row.findViewById(R.id.tv_log_create_time)).getText());
		}
		return rows;
	}

	private static void waitForRows(Activity log, String... expected)
	{
		// The description's toString lists the expected and the current rows whenever it is turned
		// into text.
		StubServer.waitFor(new Object()
		{
			@Override
			public String toString()
			{
				return Arrays.asList(expected) + ", shown " + rows(log);
			}
		}, () -> rows(log).equals(Arrays.asList(expected)), 10000);
	}

	/** As waitForRows, for IDC rows, whose times are shown in the device's time zone. */
	private static void waitForRowNames(Activity log, String... expected)
	{
		StubServer.waitFor(new Object()
		{
			@Override
			public String toString()
			{
				return Arrays.asList(expected) + ", shown " + rows(log);
			}
		}, () -> {
			List<String> names = new ArrayList<>();
			for (String row : rows(log))
			{
				// Cuts at the second space from the end, which drops the date and time:
				// "Shop发生遮挡报警 2015-06-01 10:15:00" gives "Shop发生遮挡报警".
				names.add(row.substring(0, row.lastIndexOf(' ', row.lastIndexOf(' ') - 1)));
			}
			return names.equals(Arrays.asList(expected));
		}, 10000);
	}
}
