/*
 * Drives the live monitor screen end to end under Robolectric against StubServer. Each test logs
 * in afresh through AppDriver and opens the monitor tab with liveScreen, then clicks views and
 * polls with StubServer.waitFor until the app's background work shows its result. Tiles are found
 * by id through tile, and their private render flag and Stop method are reached by reflection. The
 * fields app, main and live hold the current test's screens, and service is set only by
 * alarmService. The two @After methods read these fields to end the tiles and the service, so
 * nothing keeps running into the next test.
 */
package com.selbenix.monitor.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.selbenix.monitor.R;
import com.selbenix.monitor.service.MonitorService;
import com.selbenix.monitor.util.DiskManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/** Live view jobs from the monitor tab, against the stand-in server and the native video stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewJobsTest
{
	/**
	 * Set by liveScreen or by the test itself; each test starts a new process through
	 * AppDriver.freshProcess, so these refer only to the current test's screens.
	 */
	private AppDriver app;
	private MainAct main;
	/**
	 * The monitor tab's activity; it stays null in tests that never open the live screen, and
	 * stopTiles relies on that to skip.
	 */
	private MonitorAct live;
	/**
	 * Non-null only from alarmService until the service is destroyed; stopService destroys it
	 * after the test, so a test that destroys it itself must set it to null.
	 */
	private ServiceController<MonitorService> service;

	@Test
	public void monitorTabPlaysTheFirstCameraWithTheFramesTheDeviceSends() throws Exception
	{
		liveScreen();

		MonitorView tile = tile(1);
		assertEquals("Front door", AppDriver.text(live, R.id.tv_title));
		assertEquals("CAM000000001", tile.mViewCamera.cameraNo);
		assertTrue(tile.isPlaying);
		assertEquals(1, MonitorView.status1);
		assertEquals(View.VISIBLE, live.findViewById(R.id.ll_monitor_pause).getVisibility());
		// The middle row of the first tile's current image must be mostly the first camera's frame
		// colour; a 204 px wide status image never counts.
		assertTrue(mostly(tile.tempBitmap, 0xFF3366CC));

		// the closed screen's tiles end their render loops
		app.destroy(main);
		// Tiles 1 to 4 (ids 101 to 104) are checked; the flag is private, so it is read through
		// running().
		for (int i = 1; i <= 4; i++)
		{
			assertFalse("tile " + i, running().getBoolean(tile(i)));
		}
		// and no tile keeps the closed screen reachable
		Field context = MonitorView.class.getDeclaredField("mContext");
		// get(null) reads mContext as a static field; it may hold null or a non-activity context,
		// but never the closed screen.
		context.setAccessible(true);
		assertFalse(context.get(null) instanceof Activity);
	}

	@Test
	public void pausedTileKeepsItsImageInTheMiddleWhenTheScreenTurns()
	{
		liveScreen();
		MonitorView tile = tile(1);
		live.findViewById(R.id.ll_monitor_pause).performClick();
		// The 204 px wide image marks the paused state; the wait ends only once it has replaced
		// the wider video frames.
		StubServer.waitFor("the paused image", () -> tile.tempBitmap.getWidth() == 204, 5000);

		// turned, the tile has the other side's size
		int w = tile.getHeight(), h = tile.getWidth();
		// Swapping width and height stands for the turn; the tile is laid out and drawn again at
		// the new size.
		tile.layout(0, 0, w, h);
		Bitmap shown = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		tile.draw(new Canvas(shown));
		// Both arrays hold one 204 by 204 block with a stride of 204, so equal arrays mean the
		// same image pixel for pixel.
		int[] image = new int[204 * 204], drawn = new int[204 * 204];
		tile.tempBitmap.getPixels(image, 0, 204, 0, 0, 204, 204);
		// The block is read from the centre of the drawn image: at a turned size of 480 by 800 it
		// starts at (138, 298).
		shown.getPixels(drawn, 0, 204, (w - 204) / 2, (h - 204) / 2, 204, 204);
		assertArrayEquals(image, drawn);
	}

	@Test
	public void cameraPickedInTheTitleListIsShownAndTheListIsFetchedAgain()
	{
		liveScreen();
		// Kept by identity, because the refresh is detected by mCameraList becoming another
		// object, not by a change in its contents.
		Object before = BaseAct.mCameraList;

		live.findViewById(R.id.tv_camera_list).performClick();
		// The title tap opens the camera popup held in the static BaseAct.popupWindow.
		assertTrue(BaseAct.popupWindow.isShowing());
		// row waits until the popup's list has a row showing the name; the click on that row picks
		// the camera.
		row(BaseAct.popupWindow.getContentView().findViewById(R.id.lv_popup), "Living room").performClick();

		assertEquals("Living room", AppDriver.text(live, R.id.tv_title));
		// Picking the second camera shows tile 2 and hides tile 1 rather than reusing the first
		// tile.
		MonitorView shown = tile(2);
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals(View.GONE, tile(1).getVisibility());
		assertEquals("CAM000000002", shown.mViewCamera.cameraNo);
		StubServer.waitFor("frames of the second camera", () -> mostly(shown.tempBitmap, 0xFF33AA55), 10000);
		// Both conditions are needed: a new list object, and isGetNews back to false, so the fetch
		// has ended and not merely started.
		StubServer.waitFor("the list fetched again", () -> BaseAct.mCameraList != before && !BaseAct.isGetNews, 10000);
		// contains compares by equality, so the shown camera must equal an entry of the new list;
		// on failure the message prints the list.
		assertTrue(BaseAct.mCameraList.toString(), BaseAct.mCameraList.contains(shown.mViewCamera));

		// a second tap before the refresh has its answer starts no second refresh
		int passes = broadcasts("RE_START").size();
		live.findViewById(R.id.tv_camera_list).performClick();
		live.findViewById(R.id.tv_camera_list).performClick();
		StubServer.waitFor("the refresh", () -> broadcasts("RE_START").size() > passes && !BaseAct.isGetNews, 10000);
		// The extra two seconds give a second refresh time to send its broadcast, which makes the
		// exact count of one more meaningful.
		AppDriver.idle(2000);
		assertEquals(passes + 1, broadcasts("RE_START").size());
	}

	@Test
	public void snapshotIsSavedAsPngAndOpensFromTheLocalImages() throws Exception
	{
		liveScreen();
		// emptied asserts each deletion and that the folder exists, so leftovers or a missing
		// folder fail here and not later.
		File dir = emptied(DiskManager.SNAPSHOT_PATH);

		live.findViewById(R.id.rl_camera).performClick();
		// The media scan broadcast is the sign the file is written, and its data URI carries the
		// saved path.
		StubServer.waitFor("the media scanner told of the snapshot", () -> scanned() != null, 10000);
		File png = new File(scanned().getData().getPath());
		assertEquals(dir, png.getParentFile());
		assertTrue(png.getName(), png.getName().endsWith(".png"));
		BufferedImage saved = ImageIO.read(png);
		assertEquals(640, saved.getWidth());
		// getRGB reads one row, y = 180, of 640 pixels with offset 0 and scan size 640; at least
		// 321 of them must be near the first camera's colour.
		assertTrue(mostly(saved.getRGB(0, 180, 640, 1, null, 0, 640), 0xFF3366CC));

		live.findViewById(R.id.btn_set).performClick();
		// app.until waits for the named activity to come up, here the settings screen opened from
		// the live screen's set button.
		app.until(SettingAct.class, 5000).findViewById(R.id.rl_image).performClick();
		LocalImageAct images = app.until(LocalImageAct.class, 10000);
		ListView list = (ListView)images.findViewById(R.id.lv_local_image);
		// performItemClick gets the row found by its file name; the position and id passed are 0.
		list.performItemClick(row(list, png.getName()), 0, 0);
		PhotoAct photo = app.until(PhotoAct.class, 10000);
		// The photo screen receives the picked image as a file URL, first in its urls list.
		assertEquals("file://" + png.getPath(), photo.getIntent().getStringArrayListExtra("urls").get(0));
		// The pager's first page is an ImageView whose drawable becomes a BitmapDrawable once the
		// file is loaded.
		ImageView page = (ImageView)((ViewGroup)photo.findViewById(R.id.vPager)).getChildAt(0);
		StubServer.waitFor("the photo loaded", () -> page.getDrawable() instanceof BitmapDrawable, 10000);
	}

	@Test
	public void recordingWritesAVideoThatTheLocalVideosListAndDelete() throws Exception
	{
		// the recording clock shows elapsed time whatever the phone's zone
		TimeZone zone = TimeZone.getDefault();
		// London is set only while the screen is created and is restored in finally, so other
		// tests keep the machine's zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
		try
		{
			liveScreen();
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
		// The video folder is emptied first, so closedRecording finds exactly the one file this
		// recording writes.
		File dir = emptied(DiskManager.VIDEO_PATH);

		live.findViewById(R.id.rl_vedio).performClick();
		assertEquals(View.VISIBLE, live.findViewById(R.id.tv_rec_time).getVisibility());
		// The pattern accepts 00:00:02 to 00:00:09, so at least two seconds are recorded, and a
		// clock shifted by a zone offset would not match.
		StubServer.waitFor("two seconds on the recording clock", () -> AppDriver.text(live, R.id.tv_rec_time).matches("00:00:0[2-9]"), 10000);
		live.findViewById(R.id.rl_vedio).performClick();
		// Stopping hides the clock as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, live.findViewById(R.id.tv_rec_time).getVisibility());
		// closedRecording returns the file only once its box size covers the whole file, so a file
		// still being written is not taken.
		StubServer.waitFor("the recording closed", () -> closedRecording(dir) != null, 10000);
		File video = closedRecording(dir);
		assertTrue(video.getName(), video.getName().endsWith(".mp4"));
		// The file must exceed 112 bytes (32 + 16 * 5), so it holds data past the header bytes
		// closedRecording checks.
		assertTrue("frames recorded: " + video.length(), video.length() > 32 + 16 * 5);

		live.findViewById(R.id.btn_set).performClick();
		app.until(SettingAct.class, 5000).findViewById(R.id.rl_video).performClick();
		LocalVideoAct videos = app.until(LocalVideoAct.class, 10000);
		// The videos screen reuses the id lv_local_image for its list.
		ListView list = (ListView)videos.findViewById(R.id.lv_local_image);
		// This first lookup only waits for the row to exist before edit mode is switched on.
		row(list, video.getName());
		videos.findViewById(R.id.btn_edit).performClick();
		// In edit mode, the item click selects the row that the delete button then removes.
		list.performItemClick(row(list, video.getName()), 0, 0);
		videos.findViewById(R.id.btn_delete).performClick();
		// The delete asks for confirmation; the latest dialog's positive button confirms, and
		// idling the main looper runs the deletion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(video.exists());
		// An emptied adapter must also switch the screen to its no-data view.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, videos.findViewById(R.id.tv_local_no_data).getVisibility());
	}

	@Test
	public void talkStreamsTheMicrophoneToTheDeviceUntilStopped()
	{
		// a microphone that delivers a 40 ms chunk per read, as the real one paces the reads
		AtomicInteger reads = new AtomicInteger();
		// setSource replaces what every AudioRecord read returns; each read sleeps 40 ms, reports
		// the whole request as read and counts itself in reads.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
		{
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking)
			{
				try
				{
					Thread.sleep(40);
				}
				catch (InterruptedException e)
				{
					// Restores the interrupt flag so that the reading thread can still see a stop
					// request.
					Thread.currentThread().interrupt();
				}
				reads.incrementAndGet();
				return size;
			}
		});
		liveScreen();
		// Cleared so that the queue size reflects only the chunks of this talk session.
		MonitorView.audioDataQueue1.clear();

		live.findViewById(R.id.rl_record).performClick();
		// At least five reads, with fewer queued chunks than reads, shows that chunks are taken
		// off the queue and not only piling up.
		StubServer.waitFor("the device pulling the microphone stream",
			() -> reads.get() >= 5 && MonitorView.audioDataQueue1.size() < reads.get(), 10000);
		assertTrue(tile(1).isRecording);

		live.findViewById(R.id.rl_record).performClick();
		assertFalse(tile(1).isRecording);
		// count is a static MonitorView counter; once talk has stopped it must not change over
		// half a second.
		int pulls = MonitorView.count;
		AppDriver.idle(500);
		assertEquals(pulls, MonitorView.count);
	}

	@Test
	public void controlPadSendsEachPtzCommandToTheCamera() throws Exception
	{
		// createTempFile makes the log exist from the start, so lines can read it before the first
		// command arrives.
		File log = File.createTempFile("ptz", ".log");
		log.deleteOnExit();
		// The property names the file that each sent command is written to as a line; finally
		// clears it so later tests send without logging.
		System.setProperty("ansip.cmdlog", log.getPath());
		try
		{
			liveScreen();
			live.findViewById(R.id.ll_open_contorl).performClick();
			assertEquals(View.VISIBLE, live.findViewById(R.id.ll_control).getVisibility());
			for (int id : new int[] {R.id.iv_control_up, R.id.iv_control_down, R.id.iv_control_left, R.id.iv_control_right,
				R.id.ll_control_fd, R.id.ll_control_sx, R.id.ll_control_yj, R.id.ll_control_jj})
			{
				live.findViewById(id).performClick();
			}
			// Exactly eight lines, compared with an eight-element set, means each command was sent
			// once: a duplicate would leave a smaller set.
			StubServer.waitFor("eight commands", () -> lines(log).size() == 8, 10000);
			// each command goes out on its own thread, so in no fixed order
			assertEquals(new TreeSet<>(Arrays.asList("1 UP", "1 DOWN", "1 LEFT", "1 RIGHT", "1 ZOOM", "1 NARROW", "1 FOCUSOUT",
				"1 FOCUSIN")), new TreeSet<>(lines(log)));
		}
		finally
		{
			System.clearProperty("ansip.cmdlog");
		}
	}

	@Test
	public void alarmButtonOnTheLiveScreenDisarmsTheCamera()
	{
		liveScreen();
		assertEquals(View.VISIBLE, live.findViewById(R.id.btn_alarm_ok).getVisibility());

		live.findViewById(R.id.btn_alarm).performClick();
		// btn_alarm_not turning visible marks the device's reply; the ok button must be GONE by
		// then.
		StubServer.waitFor("the device's answer", () -> live.findViewById(R.id.btn_alarm_not).getVisibility() == View.VISIBLE, 10000);
		assertEquals(View.GONE, live.findViewById(R.id.btn_alarm_ok).getVisibility());
		assertEquals(live.getString(R.string.cf_suc), AppDriver.toast());
		// The change must reach both the tile's camera object and the stored row in monitorDB.
		assertEquals(0, tile(1).mViewCamera.alarmStatus);
		assertEquals(0, BaseAct.monitorDB.camera_selectOne("CAM000000001").alarmStatus);
	}

	@Test
	public void cameraListRowArmsTheCamera()
	{
		// This test needs no tiles, so it logs in without liveScreen and live stays null.
		app = AppDriver.freshProcess();
		main = app.loginToMain();
		main.findViewById(R.id.radio_device).performClick();
		DeviceManagerAct devices = (DeviceManagerAct)main.getCurrentActivity();
		// The device tab hosts its lists in a local activity manager; the camera list is the one
		// kept under "A".
		CameraListAct cameras = (CameraListAct)devices.manager.getActivity("A");
		View row = row(cameras.findViewById(R.id.lv_ipc), "Living room");
		ImageView state = (ImageView)row.findViewById(R.id.iv_clist_bf);
		// getCreatedFromResId tells which drawable resource the state icon came from: the disabled
		// one before the tap, the enabled one after.
		assertEquals(R.drawable.btn_bf_disable, shadowOf(state.getDrawable()).getCreatedFromResId());

		row.findViewById(R.id.rl_changeStatus).performClick();
		StubServer.waitFor("the device's answer", () -> shadowOf(state.getDrawable()).getCreatedFromResId() == R.drawable.btn_bf_enable, 10000);
		assertEquals(cameras.getString(R.string.bf_suc), AppDriver.toast());
		assertEquals(1, BaseAct.monitorDB.camera_selectOne("CAM000000002").alarmStatus);
	}

	@Test
	public void cameraDetailShowsTheRecordersReply()
	{
		liveScreen();

		live.findViewById(R.id.ll_monitor_camera_detail).performClick();
		CameraDetailAct detail = app.until(CameraDetailAct.class, 10000);
		// A non-empty resolution marks the NVR's reply; the other fields are checked only after
		// it.
		StubServer.waitFor("the NVR's reply", () -> !AppDriver.text(detail, R.id.tv_detail_resolution).isEmpty(), 10000);
		assertEquals("Front door", AppDriver.text(detail, R.id.tv_detail_camera_name));
		assertEquals("1280x720/640x360", AppDriver.text(detail, R.id.tv_detail_resolution));
		assertEquals("25/15", AppDriver.text(detail, R.id.tv_detail_fps));
	}

	@Test
	public void newAlarmOnTheServerRaisesTheBadgeAndItsNotificationOpensTheAlarmLog() throws Exception
	{
		alarmService();
		// The first poll must count the alarms already on the server before the test adds one; up
		// to 20 seconds are allowed.
		StubServer.waitFor("the first poll", () -> MainAct.alarmCount > 0, 20000);
		int seen = MainAct.alarmCount;

		StubServer.post("/stub/alarm?serialNo=CAM000000001");
		// Exactly one more, so the alarm posted here is counted once.
		StubServer.waitFor("the new alarm", () -> MainAct.alarmCount == seen + 1, 20000);
		assertEquals(View.VISIBLE, MainAct.badge.getVisibility());
		assertEquals(String.valueOf(seen + 1), MainAct.badge.getText().toString());
		NotificationManager nm = (NotificationManager)main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the id 10000.
		Notification n = shadowOf(nm).getNotification(10000);
		// The text must begin with the app's fixed message carrying the new count.
		assertTrue(shadowOf(n).getContentText().toString().startsWith("您有" + (seen + 1) + "条新报警"));

		// the user is in another app when tapping it
		tasks("com.example.launcher", main.getPackageName());
		// send fires the PendingIntent; idling the main looper lets the activity start it causes
		// be recorded.
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainAct.class.getName(), open.getComponent().getClassName());
		// MainAct is singleTask: the system hands the intent to the running one
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, open);
		// Delivered to the running MainAct, the intent switches it to the alarm log.
		assertTrue(main.getCurrentActivity() instanceof AlarmLogAct);

		// with every screen closed (no task left) a tap starts the app anew
		tasks();
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		// With no task of the app left, the tap starts the splash screen instead of MainAct.
		assertEquals(SplashAct.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void connectionComingBackFetchesTheCameraListAgain()
	{
		liveScreen();
		Object before = BaseAct.mCameraList;
		ConnectivityManager cm = (ConnectivityManager)main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports Wi-Fi as connected, so the connectivity broadcast finds the network up.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
			ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		// The app's receiver is reached by sending the system's connectivity action directly.
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		StubServer.waitFor("the list fetched again", () -> BaseAct.mCameraList != before && !BaseAct.isGetNews, 10000);
		// mNetChanged must be back to false once the refresh has ended.
		assertFalse(BaseAct.mNetChanged);
		assertTrue(BaseAct.mCameraList.contains(tile(1).mViewCamera));
	}

	@Test
	public void p2pCameraIsDisarmedFromTheLiveScreenNotRefusedAsOffline()
	{
		liveScreen();
		Object before = BaseAct.mCameraList;
		live.findViewById(R.id.tv_camera_list).performClick();
		// the refresh the title starts rewrites the stored cameras: let it end first
		StubServer.waitFor("the list fetched again", () -> BaseAct.mCameraList != before && !BaseAct.isGetNews, 10000);
		row(BaseAct.popupWindow.getContentView().findViewById(R.id.lv_popup), "Shop").performClick();
		// The Shop camera shows in tile 3 and is in P2P mode, the case this test covers.
		assertTrue(tile(3).mViewCamera.isP2PMode);

		live.findViewById(R.id.btn_alarm).performClick();
		StubServer.waitFor("the device's answer", () -> live.findViewById(R.id.btn_alarm_not).getVisibility() == View.VISIBLE, 10000);
		assertEquals(live.getString(R.string.cf_suc), AppDriver.toast());
		assertEquals(0, BaseAct.monitorDB.camera_selectOne("CAM000000003").alarmStatus);
	}

	@Test
	public void alarmServiceStoppedByTheAppPollsNoMore() throws Exception
	{
		alarmService();
		// a second start keeps the one poll loop
		service.startCommand(0, 2);
		assertEquals(1, pollLoops(service.get()));
		// MonitorAct stops the service before starting it anew whenever it is created
		service.destroy();
		// Set to null so that stopService does not destroy it a second time.
		service = null;

		StubServer.post("/stub/alarm?serialNo=CAM000000001");
		// Seven seconds pass; alarmService reset alarmCount to 0, so any poll that saw the new
		// alarm would have raised it.
		AppDriver.idle(7000);
		assertEquals(0, MainAct.alarmCount);
		assertEquals(View.GONE, MainAct.badge.getVisibility());
	}

	// ------------------------------------------------------------------------------------------- helpers

	/** Logs in and shows the main screen; its window gains focus as on a device, which sets up the tiles. */
	private void liveScreen()
	{
		app = AppDriver.freshProcess();
		main = app.loginToMain();
		// The focus change is sent through the view root's shadow, so it reaches the window's
		// callbacks as a real focus change does.
		ShadowViewRootImpl root = Shadow.extract(main.getWindow().getDecorView().getViewRootImpl());
		root.callWindowFocusChanged(true);
		// After login the monitor tab is MainAct's current child activity.
		live = (MonitorAct)main.getCurrentActivity();
		// tile(1) is null until the tiles are built; the wait also needs status1 at 1 and a shown
		// image as wide as the full frame.
		StubServer.waitFor("first tile playing", () -> tile(1) != null && MonitorView.status1 == 1
			&& tile(1).tempBitmap.getWidth() == tile(1).mBitmap.getWidth(), 10000);
	}

	/** The tile with the given index (1-4); MonitorAct gives them ids 101-104. */
	private MonitorView tile(int index)
	{
		// Example: tile(1) looks up id 101; findViewById gives null while the tiles are not yet
		// added, and callers check for that.
		return (MonitorView)live.findViewById(100 + index);
	}

	/**
	 * From no alarms seen, the live screen with the app in front, and the alarm service as MonitorAct starts it
	 * (Robolectric only records the start).
	 */
	private void alarmService()
	{
		// Reset before the screen opens, since alarmCount is static and would otherwise carry
		// counts from earlier tests.
		MainAct.alarmCount = 0;
		liveScreen();
		// Making the app's package the top running task puts it in front.
		tasks(main.getPackageName());
		// MonitorAct only asks for the service to start; the recorded start intent is taken here
		// and must name MonitorService.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MonitorService.class.getName(), started.getComponent().getClassName());
		// Built from that very intent, then created and given start id 1 with no flags.
		service = Robolectric.buildService(MonitorService.class, started).create().startCommand(0, 1);
	}

	/** The service's poll loops that are running: its threads, whose class MonitorService declares. */
	private static int pollLoops(MonitorService owner) throws ReflectiveOperationException
	{
		int loops = 0;
		// Checks every live thread, including threads that earlier tests left running.
		for (Thread t : Thread.getAllStackTraces().keySet())
		{
			// Only thread classes nested in MonitorService count.
			if (t.getClass().getEnclosingClass() == MonitorService.class)
			{
				// this$0 holds the enclosing service, so comparing it with owner counts only this
				// instance's loops; a nested class without that field makes this throw.
				Field outer = t.getClass().getDeclaredField("this$0");
				outer.setAccessible(true);
				loops += outer.get(t) == owner ? 1 : 0;
			}
		}
		return loops;
	}

	/** The broadcasts of that action the app has sent, oldest first. */
	private static List<Intent> broadcasts(String action)
	{
		List<Intent> sent = new ArrayList<>();
		// Every broadcast since the process began, in the order sent.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
		{
			// Calling equals on action tolerates intents with no action.
			if (action.equals(i.getAction()))
			{
				sent.add(i);
			}
		}
		return sent;
	}

	/** A tile's flag that keeps its render loop going. */
	private static Field running() throws ReflectiveOperationException
	{
		Field running = MonitorView.class.getDeclaredField("running");
		running.setAccessible(true);
		return running;
	}

	/** The running tasks, top first, each named by the package of its activities. */
	private static void tasks(String... packages)
	{
		List<ActivityManager.RunningTaskInfo> list = new ArrayList<>();
		for (String p : packages)
		{
			ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
			// Each task gets a made-up top activity in package p; only its package tells whose
			// task it is.
			t.topActivity = new ComponentName(p, p + ".Top");
			t.baseActivity = t.topActivity;
			list.add(t);
		}
		ActivityManager am = (ActivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// Called with no packages, it leaves no running tasks at all.
		shadowOf(am).setTasks(list);
	}

	@After
	public void stopService()
	{
		if (service != null)
		{
			service.destroy();
		}
	}

	/**
	 * The tiles' render threads and streams only end with the screen, which most tests leave open: end both here, the
	 * stream through the native Stop the screen would call, so that nothing of this test runs into the next.
	 */
	@After
	public void stopTiles() throws ReflectiveOperationException
	{
		// Tests that never open the live screen have no tiles to stop.
		if (live == null)
		{
			return;
		}
		Field running = running();
		// Stop takes the tile's index, 1 to 4, which the loop passes along with each tile.
		Method stop = MonitorView.class.getDeclaredMethod("Stop", int.class);
		stop.setAccessible(true);
		for (int i = 1; i <= 4; i++)
		{
			MonitorView tile = tile(i);
			if (tile != null)
			{
				// Clearing the flag ends the render loop; Stop then ends that tile's stream.
				running.setBoolean(tile, false);
				stop.invoke(tile, i);
			}
		}
	}

	/** The row of a list showing the given text, after the list has laid out its rows. */
	private static View row(View list, String shown)
	{
		ViewGroup rows = (ViewGroup)list;
		// The row is looked up again after the wait, so the row returned is the one from the
		// latest layout.
		StubServer.waitFor("a row showing " + shown, () -> find(rows, shown) != null, 10000);
		return find(rows, shown);
	}

	private static View find(ViewGroup rows, String shown)
	{
		// Measuring and laying out at 480 by 800 makes the list create its rows; rows below that
		// height are not searched.
		rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 480, 800);
		for (int i = 0; i < rows.getChildCount(); i++)
		{
			ArrayList<View> found = new ArrayList<>();
			// The search covers the row and all its children, but the row itself is returned, not
			// the matching view.
			rows.getChildAt(i).findViewsWithText(found, shown, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty())
			{
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	/** True for a video frame (not a 204 px status image) whose middle row is mostly near the colour. */
	private static boolean mostly(Bitmap b, int colour)
	{
		// 204 px wide images are excluded, so a paused or status image never passes as a frame.
		if (b == null || b.getWidth() == 204)
		{
			return false;
		}
		int[] row = new int[b.getWidth()];
		// Reads one row at half the height: for a 360 px high frame, row 180.
		b.getPixels(row, 0, row.length, 0, b.getHeight() / 2, row.length, 1);
		return mostly(row, colour);
	}

	/** Frames pass through JPEG on the way, and the stand-in draws a white bar over an eighth of each. */
	private static boolean mostly(int[] row, int colour)
	{
		int near = 0;
		for (int p : row)
		{
			// Each channel must be within 11 of the colour.
			if (Math.abs(Color.red(p) - Color.red(colour)) < 12 && Math.abs(Color.green(p) - Color.green(colour)) < 12
				&& Math.abs(Color.blue(p) - Color.blue(colour)) < 12)
			{
				near++;
			}
		}
		// Strictly more than half: of 640 pixels at least 321 must be near.
		return near > row.length / 2;
	}

	/** The recording in the folder once the device has closed it (its mdat box then covers the rest of the file). */
	private static File closedRecording(File dir)
	{
		File[] files = dir.listFiles();
		// Exactly one file is expected; none or several gives null, so a wait on this keeps going.
		if (files == null || files.length != 1)
		{
			return null;
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(files[0])))
		{
			// An MP4 box size is a 4-byte big-endian integer; the one at offset 24 must equal the
			// bytes from there to the end, so a 1000-byte file must read 976.
			in.skipBytes(24);
			return files[0].length() > 32 && in.readInt() == files[0].length() - 24 ? files[0] : null;
		}
		catch (IOException e)
		{
			// A file that cannot be read yet counts as not closed.
			return null;
		}
	}

	private static List<String> lines(File f)
	{
		try
		{
			// Read errors become unchecked, so the helper can be used inside wait conditions.
			return Files.readAllLines(f.toPath());
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The media scan request the app sends once a snapshot is written. */
	private static Intent scanned()
	{
		List<Intent> sent = broadcasts("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		// Null until the app has sent a scan request; if there are several, the oldest.
		return sent.isEmpty() ? null : sent.get(0);
	}

	private static File emptied(String path)
	{
		File dir = new File(path);
		// listFiles gives null when the path is not a folder; the isDirectory assertion then
		// fails.
		File[] files = dir.listFiles();
		if (files != null)
		{
			for (File f : files)
			{
				assertTrue(f.delete());
			}
		}
		assertTrue(dir.isDirectory());
		return dir;
	}
}
