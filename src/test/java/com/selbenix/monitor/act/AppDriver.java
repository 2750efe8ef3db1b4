package com.selbenix.monitor.act;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.selbenix.monitor.R;
import com.selbenix.pocketdisk.util.AppUser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper: runs the app as a user would, starting each activity the app asks for and idling the main
 * looper while the stand-in server answers.
 */
public final class AppDriver
{
	public static final String USER = "13800000001";
	public static final String PASSWORD = "123456";

	/** Every activity started so far, newest last. */
	public final List<Activity> started = new ArrayList<>();
	private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	/** Resets the stand-in and the app's process-wide state, as a fresh process would have it. */
	public static AppDriver freshProcess()
	{
		StubServer.reset();
		return newProcess();
	}

	/** The app's process-wide state as a fresh process would have it; the stand-in keeps its state. */
	public static AppDriver newProcess()
	{
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		AppUser.id = "";
		AppUser.name = "";
		AppUser.pwd = "";
		AppUser.authCode = "";
		BaseAct.needCheckVersion = true;
		BaseAct.isLogined = false;
		BaseAct.isGetNews = false;
		BaseAct.fromLoginAct = false;
		BaseAct.mTempIndex = -1;
		BaseAct.mNvrList.clear();
		BaseAct.mCameraList.clear();
		BaseAct.subAct = null;
		// a new process opens its databases anew, in this test's data folder
		clearStatic(MonitorDB.class, "instance");
		clearStatic(LogCache.class, "instance");
		clearStatic(BaseAct.class, "logCache");
		return new AppDriver();
	}

	private static void clearStatic(Class<?> type, String field)
	{
		try
		{
			java.lang.reflect.Field f = type.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Marks the first-run guide as seen, as GuideActivity does. */
	public static void guideSeen()
	{
		android.content.Context c = RuntimeEnvironment.getApplication();
		c.getSharedPreferences("setting", Activity.MODE_PRIVATE).edit()
			.putBoolean(BaseAct.getVersionCode(c), false).commit();
	}

	/** Launches the app from its launcher activity. */
	public SplashAct launch()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashAct.class);
		return start(SplashAct.class, intent);
	}

	public <T extends Activity> T start(Class<T> type, Intent intent)
	{
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		T activity = controller.get();
		started.add(activity);
		controllers.put(activity, controller);
		return activity;
	}

	/** Runs the main looper for the given time. */
	public static void idle(long ms)
	{
		long end = System.currentTimeMillis() + ms;
		StubServer.waitFor(() -> System.currentTimeMillis() > end, ms + 1000);
	}

	/** The system ends the screen, as after the user has left it: pause, stop, destroy. */
	public void destroy(Activity screen)
	{
		controllers.get(screen).pause().stop().destroy();
	}

	/** Follows the activities the app starts until one of the given type is up. */
	public <T extends Activity> T until(Class<T> type, long timeoutMs)
	{
		final Object[] found = new Object[1];
		StubServer.waitFor("started " + type.getSimpleName() + " (so far: " + started + ")", () -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null)
			{
				try
				{
					Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
					Activity a = start(cls, next);
					if (type.isInstance(a))
					{
						found[0] = a;
					}
				}
				catch (ClassNotFoundException e)
				{
					throw new IllegalStateException(e);
				}
			}
			return found[0] != null;
		}, timeoutMs);
		return type.cast(found[0]);
	}

	/** Logs in with the seeded user from a first launch and returns the main screen. */
	public MainAct loginToMain()
	{
		guideSeen();
		launch();
		LoginAct login = until(LoginAct.class, 10000);
		return login(login, USER, PASSWORD);
	}

	/** Types the name and password on the login screen, taps log in and follows the app to the main screen. */
	public MainAct login(LoginAct login, String user, String password)
	{
		((android.widget.EditText)login.findViewById(R.id.et_username)).setText(user);
		((android.widget.EditText)login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return until(MainAct.class, 20000);
	}

	public static SharedPreferences settings()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("setting", Activity.MODE_PRIVATE);
	}

	/** The text a screen shows in the TextView of that id. */
	public static String text(Activity screen, int id)
	{
		return ((TextView)screen.findViewById(id)).getText().toString();
	}

	/** Types the text into the screen's field of that id. */
	public static void type(Activity screen, int id, String text)
	{
		((TextView)screen.findViewById(id)).setText(text);
	}

	/** The text of the last tip the app showed in this test, or null. */
	public static String toast()
	{
		android.widget.Toast tip = ShadowToast.getLatestToast();
		return tip == null ? null : ((TextView)tip.getView().findViewById(R.id.tips_msg)).getText().toString();
	}

	/** MD5 of the text as 32 lower-case hex digits, as the app sends and the stand-in stores passwords. */
	public static String md5(String text)
	{
		try
		{
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The text a view shows in its TextView of that id. */
	public static String text(View view, int id)
	{
		return ((TextView)view.findViewById(id)).getText().toString();
	}
}
