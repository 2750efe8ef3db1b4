/*
 * Robolectric tests that drive the account and settings screens by clicking views by id. They then
 * check the UI, the local database and the test server's recorded state. Most tests start from
 * AppDriver.freshProcess() and move from screen to screen with app.until. Because replies arrive
 * from worker threads, the tests poll with StubServer.waitFor up to a deadline instead of sleeping
 * a fixed time. The private helpers at the end hold the shared steps: reaching login, opening
 * settings, typing passwords, relaying results, reading timeouts by reflection, and removing the
 * pending process kill.
 */
package com.selbenix.monitor.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.selbenix.monitor.R;
import com.selbenix.monitor.receiver.KillReceiver;
import com.selbenix.monitor.service.MonitorService;
import com.selbenix.monitor.util.DiskManager;
import com.selbenix.pocketdisk.util.AppUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Account and settings jobs: version check, login, register, passwords, settings, timeouts, usage log. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest
{
	// ---------------------------------------------------------------- version check and update

	@Test
	public void offeredUpdateDownloadsThePackageIntoTheDownloadFolderAndOpensIt() throws Exception
	{
		AppDriver app = AppDriver.freshProcess();
		// This query sets the version reply of the test server; the splash screen must answer it
		// with the upgrade dialog checked below.
		StubServer.post("/stub/version?code=2");
		SplashAct splash = app.launch();
		AlertDialog dialog = nextDialog(null);
		assertEquals("软件升级", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// The package is fetched off the main thread, so this waits up to 20 s for the install
		// intent rather than the usual 10 s.
		Intent install = nextStarted(20000);
		// The download is saved as v.txt under APK_PATH; its bytes, read back as UTF-8, must match
		// what the server serves at /download/update.apk.
		File apk = new File(DiskManager.APK_PATH, "v.txt");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals(StubServer.get("/download/update.apk"), new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void laterGoesOnToLoginAndAForcedUpdateOffersNoLater()
	{
		AppDriver app = AppDriver.freshProcess();
		AppDriver.guideSeen();
		StubServer.post("/stub/version?code=2");
		app.launch();
		AlertDialog offered = nextDialog(null);
		// The negative button defers the update, and start-up carries on to the login screen.
		offered.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		app.until(LoginAct.class, 10000);

		AppDriver forced = AppDriver.freshProcess();
		StubServer.post("/stub/version?code=2&force=1");
		forced.launch();
		// Passing the first dialog makes the wait skip it, since getLatestAlertDialog could still
		// return that earlier object.
		AlertDialog dialog = nextDialog(offered);
		assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		// A forced update hides the negative button, so only the download can be chosen.
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

		// a download cancelled from its progress dialog goes on to login, once
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the progress dialog be shown before the test cancels it.
		idle();
		ShadowDialog.getLatestDialog().cancel();
		forced.until(LoginAct.class, 10000);
		// After two more seconds no further activity may have started, which proves the cancel
		// leads to login exactly once.
		AppDriver.idle(2000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	// ---------------------------------------------------------------- log in

	@Test
	public void guestButtonLogsInAsTheGuestWithoutStoringTheAccount()
	{
		AppDriver app = AppDriver.freshProcess();
		LoginAct login = loginScreen(app);
		login.findViewById(R.id.img_btn_ys).performClick();
		MainAct main = app.until(MainAct.class, 20000);

		// The guest login sets the process-wide user name, and the camera list is filled from its
		// reply.
		assertEquals("guest", AppUser.name);
		assertEquals("CAM000000001", BaseAct.mCameraList.get(0).cameraNo);
		// No stored account row means the next launch will not log in as the guest.
		assertNull(BaseAct.monitorDB.account_select());
		SettingAct settings = settingsFromTopBar(app, main);
		// The guest may not change a password, so that settings row is not clickable.
		assertFalse(settings.findViewById(R.id.rl_set_modify_pwd).isClickable());
	}

	@Test
	public void anEmptyUserNameOrPasswordShowsItsErrorAndSendsNothing()
	{
		AppDriver app = AppDriver.freshProcess();
		LoginAct login = loginScreen(app);
		// Only the password is filled, so the empty user name must be the first error reported.
		AppDriver.type(login, R.id.et_password, AppDriver.PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("用户名不能为空！", AppDriver.text(login, R.id.tv_login_error_msg));

		AppDriver.type(login, R.id.et_username, AppDriver.USER);
		AppDriver.type(login, R.id.et_password, "");
		// The name is now filled and the password cleared, which reaches the second check.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("密码不能为空！", AppDriver.text(login, R.id.tv_login_error_msg));

		assertFalse(login.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// An empty "sids" object in the server state is the proof that neither click sent a
		// request.
		assertEquals(0, StubServer.state().getAsJsonObject("sids").size());
	}

	// ---------------------------------------------------------------- register, find password, activation

	@Test
	public void registeredNumberComesBackPrefilledAndLogsIn()
	{
		AppDriver app = AppDriver.freshProcess();
		LoginAct login = loginScreen(app);
		login.findViewById(R.id.btn_regist).performClick();
		UserRegistAct regist = app.until(UserRegistAct.class, 10000);
		String mobile = "13700000007";
		AppDriver.type(regist, R.id.et_reg_mobile, mobile);
		regist.findViewById(R.id.btn_reg_getCode).performClick();
		// smsCode waits until the server has recorded a code for this number, then reads that code
		// back.
		AppDriver.type(regist, R.id.et_reg_code, smsCode(mobile));
		AppDriver.type(regist, R.id.et_reg_new_pwd, "secret7");
		AppDriver.type(regist, R.id.et_reg_new_pwd2, "secret7");
		regist.findViewById(R.id.btn_reg_ok).performClick();

		// The finished screen's result is fed to the login screen by hand, and that result is what
		// prefills the mobile number.
		returnResult(login, regist);
		assertEquals(mobile, AppDriver.text(login, R.id.et_username));
		app.login(login, mobile, "secret7");
		// The server keeps the MD5 hex of the password, not the password itself.
		assertEquals(AppDriver.md5("secret7"), StubServer.user(mobile).get("pwd").getAsString());
	}

	@Test
	public void registerShowsItsErrorsAndRegistersNobody()
	{
		AppDriver app = AppDriver.freshProcess();
		LoginAct login = loginScreen(app);
		login.findViewById(R.id.btn_regist).performClick();
		UserRegistAct regist = app.until(UserRegistAct.class, 10000);
		AppDriver.type(regist, R.id.et_reg_mobile, "12345678901");
		// "12345678901" fails the local number check, so no code request is made.
		regist.findViewById(R.id.btn_reg_getCode).performClick();
		assertEquals("手机号码不合法！", AppDriver.text(regist, R.id.tv_reg_error));

		String mobile = "13700000008";
		AppDriver.type(regist, R.id.et_reg_mobile, mobile);
		AppDriver.type(regist, R.id.et_reg_code, "000000");
		AppDriver.type(regist, R.id.et_reg_new_pwd, "secret8");
		AppDriver.type(regist, R.id.et_reg_new_pwd2, "secret9");
		regist.findViewById(R.id.btn_reg_ok).performClick();
		// The password mismatch is caught locally before the wrong code "000000" is ever sent.
		assertEquals("两次密码输入不一致！", AppDriver.text(regist, R.id.tv_reg_error));
		// On a mismatch only the confirmation field is cleared.
		assertEquals("", AppDriver.text(regist, R.id.et_reg_new_pwd2));

		AppDriver.type(regist, R.id.et_reg_new_pwd2, "secret8");
		regist.findViewById(R.id.btn_reg_ok).performClick();
		// With matching passwords the request goes out, and the server's rejection of the code
		// arrives later, so this polls for its text.
		StubServer.waitFor("the server's error", () -> "验证码错误".equals(AppDriver.text(regist, R.id.tv_reg_error)), 10000);
		assertFalse(regist.isFinishing());
		// No code was stored because the only code request used the invalid number, and the number
		// never became a user.
		assertEquals(0, StubServer.state().getAsJsonObject("codes").size());
		assertFalse(StubServer.state().get("users").toString().contains(mobile));
	}

	@Test
	public void foundPasswordLogsIn()
	{
		AppDriver app = AppDriver.freshProcess();
		LoginAct login = loginScreen(app);
		login.findViewById(R.id.btn_login_findpwd).performClick();
		FindPwdAct find = app.until(FindPwdAct.class, 10000);
		String mobile = "13800000002";
		AppDriver.type(find, R.id.et_fp_mobile, mobile);
		find.findViewById(R.id.btn_fp_getCode).performClick();
		AppDriver.type(find, R.id.et_fp_code, smsCode(mobile));
		AppDriver.type(find, R.id.et_fp_new_pwd, "newpass2");
		AppDriver.type(find, R.id.et_fp_new_pwd2, "newpass2");
		find.findViewById(R.id.btn_fp_ok).performClick();

		// Like register, the screen returns the number to login, which then accepts the new
		// password.
		returnResult(login, find);
		assertEquals(mobile, AppDriver.text(login, R.id.et_username));
		app.login(login, mobile, "newpass2");
	}

	@Test
	public void activationSetsTheInitialPasswordAndThatNumberLogsIn()
	{
		AppDriver app = AppDriver.freshProcess();
		AppDriver.guideSeen();
		// The activation screen is started directly with its own intent instead of being reached
		// from login.
		JhAccountAct activate = app.start(JhAccountAct.class, new Intent(RuntimeEnvironment.getApplication(), JhAccountAct.class));
		String mobile = "13800000009";
		AppDriver.type(activate, R.id.et_jh_mobile, mobile);
		activate.findViewById(R.id.btn_jh_getCode).performClick();
		AppDriver.type(activate, R.id.et_jh_code, smsCode(mobile));
		AppDriver.type(activate, R.id.et_jh_new_pwd, "first9");
		AppDriver.type(activate, R.id.et_jh_new_pwd2, "first9");
		activate.findViewById(R.id.btn_jh_ok).performClick();
		StubServer.waitFor("activation finished", activate::isFinishing, 10000);
		// The result intent carries the activated number under "mobileNo".
		assertEquals(mobile, shadowOf(activate).getResultIntent().getStringExtra("mobileNo"));

		// A new launch reaches login, and the activated number logs in with the password it set.
		app.launch();
		app.login(app.until(LoginAct.class, 10000), mobile, "first9");
	}

	// ---------------------------------------------------------------- change password

	@Test
	public void changedPasswordIsStoredByTheServerAndTheNextStartLogsInWithIt()
	{
		AppDriver app = AppDriver.freshProcess();
		SettingAct settings = settingsFromTopBar(app, app.loginToMain());
		settings.findViewById(R.id.rl_set_modify_pwd).performClick();
		ModifyPwdAct modify = app.until(ModifyPwdAct.class, 10000);
		changePassword(modify, AppDriver.PASSWORD, "abcdef");

		StubServer.waitFor("success shown", () -> "密码修改成功".equals(AppDriver.toast()), 10000);
		// The server's stored hash is now that of the new password.
		assertEquals(AppDriver.md5("abcdef"), StubServer.user(AppDriver.USER).get("pwd").getAsString());
		// On success the old-password field is emptied.
		assertEquals("", AppDriver.text(modify, R.id.et_old_password));

		// the next start logs in with the stored account, which holds the new password
		AppDriver next = AppDriver.newProcess();
		next.launch();
		next.until(MainAct.class, 20000);
	}

	@Test
	public void aWrongOldOrTooShortNewPasswordShowsItsErrorAndChangesNothing()
	{
		AppDriver app = AppDriver.freshProcess();
		SettingAct settings = settingsFromTopBar(app, app.loginToMain());
		settings.findViewById(R.id.rl_set_modify_pwd).performClick();
		ModifyPwdAct modify = app.until(ModifyPwdAct.class, 10000);

		// "abc" is below the 6-character minimum, so the screen rejects it with a toast before any
		// request.
		changePassword(modify, AppDriver.PASSWORD, "abc");
		assertEquals("请您填写6-16位长的密码", AppDriver.toast());

		// A wrong old password passes the local checks and is rejected by the server, so this
		// polls for the toast.
		changePassword(modify, "wrong1", "abcdef");
		StubServer.waitFor("server error shown", () -> "原密码错误".equals(AppDriver.toast()), 10000);
		// The stored hash still matches the original password.
		assertEquals(AppDriver.md5(AppDriver.PASSWORD), StubServer.user(AppDriver.USER).get("pwd").getAsString());
	}

	// ---------------------------------------------------------------- settings

	@Test
	public void settingsShowNameAndVersionAndStoreTheAlarmSwitches()
	{
		AppDriver app = AppDriver.freshProcess();
		MainAct main = app.loginToMain();
		SettingAct settings = settingsFromTopBar(app, main);
		assertEquals(AppDriver.USER, AppDriver.text(settings, R.id.tv_set_name));
		// The version shown here is "1.0", not AppConfig.version.
		assertEquals("1.0", AppDriver.text(settings, R.id.tv_set_version));

		((CompoundButton)settings.findViewById(R.id.switch_global_sound)).setChecked(false);
		// Switching sound off writes openSound = 0 to the push settings row at once.
		assertEquals(0, BaseAct.monitorDB.push_select().openSound);
		// A second settings screen reads the switches back from that row: sound off, alarm still
		// on.
		SettingAct again = settingsFromTopBar(app, main);
		assertFalse(((CompoundButton)again.findViewById(R.id.switch_global_sound)).isChecked());
		assertTrue(((CompoundButton)again.findViewById(R.id.switch_global_alarm)).isChecked());
	}

	@Test
	public void logOutClearsTheStoredAccountAndTheNextLaunchAsksToLogIn()
	{
		AppDriver app = AppDriver.freshProcess();
		SettingAct settings = settingsFromTopBar(app, app.loginToMain());
		settings.findViewById(R.id.btn_exit).performClick();
		// Item 0 of the exit dialog is log out.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		app.until(LoginAct.class, 10000);
		assertTrue(settings.isFinishing());
		assertNull(BaseAct.monitorDB.account_select());
		// Log out resets the auth code to the empty string, not null.
		assertEquals("", AppUser.authCode);

		// With the account row gone, a fresh launch stops at login instead of logging in.
		AppDriver next = AppDriver.freshProcess();
		next.launch();
		next.until(LoginAct.class, 10000);
	}

	@Test
	public void closingTheAppFinishesEveryScreenAndStopsTheService() throws Exception
	{
		AppDriver app = AppDriver.freshProcess();
		MainAct main = app.loginToMain();
		SettingAct settings = settingsFromTopBar(app, main);
		// The receivers are collected before the exit click, so their handlers can be reached
		// afterwards.
		List<KillReceiver> receivers = killReceivers();
		settings.findViewById(R.id.btn_exit).performClick();
		// Item 1 of the exit dialog closes the app.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Idling runs the exit broadcast; the delayed kill messages stay queued and are then
		// removed by keepTheTestProcess.
		idle();
		keepTheTestProcess(receivers);

		// Each BaseAct started during the test must be finishing.
		for (Activity a : app.started)
		{
			if (a instanceof BaseAct)
			{
				assertTrue(a + " still open", a.isFinishing());
			}
		}
		// The tab activity hosted by MainAct is finished as well.
		assertTrue(main.getCurrentActivity().isFinishing());
		// Closing stops MonitorService, which is the next stopped service recorded.
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(MonitorService.class.getName(), stopped.getComponent().getClassName());
	}

	// ---------------------------------------------------------------- timeouts

	@Test
	public void timeoutsAreStoredUnderTheKeysTheNextRefreshUses() throws Exception
	{
		AppDriver app = AppDriver.freshProcess();
		SettingAct settings = settingsFromTopBar(app, app.loginToMain());
		settings.findViewById(R.id.ll_timeout).performClick();
		TimeoutSetAct timeouts = app.until(TimeoutSetAct.class, 10000);
		setTimeout(timeouts, R.id.ll_inner_timeout, "1500");
		setTimeout(timeouts, R.id.ll_inner_so, "300");
		setTimeout(timeouts, R.id.ll_outer_timeout, "6000");
		setTimeout(timeouts, R.id.ll_outer_so, "7000");
		// After four edits the last toast is still "设置成功".
		assertEquals("设置成功", AppDriver.toast());
		assertEquals("300", AppDriver.text(timeouts, R.id.tv_inner_so));
		// Each value is stored as a string under its BaseAct key in the app's settings.
		assertEquals("1500", AppDriver.settings().getString(BaseAct.KEY_INNER_TIMEOUT, null));
		assertEquals("300", AppDriver.settings().getString(BaseAct.KEY_INNER_SO, null));
		assertEquals("6000", AppDriver.settings().getString(BaseAct.KEY_OUTER_TIMEOUT, null));
		assertEquals("7000", AppDriver.settings().getString(BaseAct.KEY_OUTER_SO, null));

		// the next refresh: the start-up chain of the next launch
		AppDriver next = AppDriver.freshProcess();
		next.launch();
		next.until(MainAct.class, 20000);
		// After the next launch reaches MainAct, the private static BaseAct fields hold the stored
		// values, read here through reflection.
		assertEquals("1500", baseActTimeout("innerTimeout"));
		assertEquals("300", baseActTimeout("innerSo"));
		assertEquals("6000", baseActTimeout("outerTimeout"));
		assertEquals("7000", baseActTimeout("outerSo"));
	}

	// ---------------------------------------------------------------- usage log

	@Test
	public void usageLogIsUploadedGzippedToTheReportUrlAndDeletedOnItsOkReply()
	{
		AppDriver app = AppDriver.freshProcess();
		SettingAct settings = settingsFromTopBar(app, app.loginToMain());
		LogCache logs = LogCache.sharedLogCache(settings);
		// The login already queued usage rows for this user, so there is something to upload.
		assertTrue(logs.selectDetailCount(AppUser.id) > 0);
		// half an hour since the last upload, so the next saved event sends them
		logs.updateLastTime(System.currentTimeMillis() - 31 * 60 * 1000L);
		((CompoundButton)settings.findViewById(R.id.switch_global_vibrate)).setChecked(false);

		// The rows are deleted only after the server's OK reply, so an empty count proves the
		// upload went through.
		StubServer.waitFor("rows deleted", () -> logs.selectDetailCount(AppUser.id) == 0, 10000);
		JsonArray reports = JsonParser.parseString(StubServer.get("/stub/reports")).getAsJsonArray();
		List<String> events = new ArrayList<>();
		for (JsonElement r : reports)
		{
			assertEquals(AppUser.id, r.getAsJsonObject().get("userId").getAsString());
			// Event id and parameter are joined with no separator, giving for example "login
			// @va:1".
			events.add(r.getAsJsonObject().get("eventId").getAsString() + r.getAsJsonObject().get("eventParam").getAsString());
		}
		assertTrue(events.toString(), events.contains("login @va:1"));
		// The vibrate switch saved just before the upload is reported with value 0.
		assertTrue(events.toString(), events.contains("global_vibrate_set@va:0"));
	}

	// ---------------------------------------------------------------- helpers

	/** Launches the app; the stand-in offers the app's own version, so no update is offered on the way to login. */
	private static LoginAct loginScreen(AppDriver app)
	{
		AppDriver.guideSeen();
		app.launch();
		LoginAct login = app.until(LoginAct.class, 10000);
		// Reaching login without any alert dialog confirms that no update was offered.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		return login;
	}

	/** Opens the settings from the top bar of the tab shown. */
	private static SettingAct settingsFromTopBar(AppDriver app, MainAct main)
	{
		// The settings button sits in the tab activity that MainAct is showing, not in MainAct's
		// own layout.
		main.getCurrentActivity().findViewById(R.id.btn_set).performClick();
		return app.until(SettingAct.class, 10000);
	}

	private static void changePassword(ModifyPwdAct modify, String old, String now)
	{
		AppDriver.type(modify, R.id.et_old_password, old);
		AppDriver.type(modify, R.id.et_new_password, now);
		AppDriver.type(modify, R.id.et_sure_password, now);
		// The same value goes into the new and confirm fields, so only the old password and the
		// length can fail.
		modify.findViewById(R.id.btn_sure_modify).performClick();
	}

	private static void setTimeout(TimeoutSetAct timeouts, int row, String value)
	{
		timeouts.findViewById(row).performClick();
		// Each row click opens an input dialog; the latest one is the dialog for this row.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView)dialog.findViewById(R.id.edittext_name)).setText(value);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs what the positive button posted, so the stored value and label are updated
		// before the next row.
		idle();
	}

	/** Hands the finished screen's result back to the login screen that started it for a result. */
	private static void returnResult(LoginAct login, Activity child)
	{
		// The result is read only after the child has finished, when its code and intent are
		// final.
		StubServer.waitFor(child.getClass().getSimpleName() + " finished", child::isFinishing, 10000);
		// The child's own intent stands for the request that started it.
		shadowOf(login).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Waits for a dialog other than the given one. */
	private static AlertDialog nextDialog(AlertDialog previous)
	{
		// Identity comparison is used because a dialog that is already shown remains the latest
		// one until another appears.
		StubServer.waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous, 10000);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static Intent nextStarted(long ms)
	{
		Intent[] next = new Intent[1];
		// A one-element array carries the intent out of the lambda, which cannot assign a local
		// variable; the poll also consumes it.
		StubServer.waitFor("a started activity", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, ms);
		return next[0];
	}

	private static String smsCode(String mobile)
	{
		StubServer.waitFor("code sent to " + mobile, () -> StubServer.state().getAsJsonObject("codes").has(mobile), 10000);
		// The code is read from the server's own endpoint rather than from any message on the
		// device.
		return StubServer.get("/stub/codes?mobile=" + mobile);
	}

	private static void idle()
	{
		// Runs every task due on the main looper, in Robolectric's paused-looper mode.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String baseActTimeout(String field) throws ReflectiveOperationException
	{
		java.lang.reflect.Field f = BaseAct.class.getDeclaredField(field);
		f.setAccessible(true);
		// The fields are static, so get is called with null.
		return (String)f.get(null);
	}

	private static List<KillReceiver> killReceivers()
	{
		List<KillReceiver> out = new ArrayList<>();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
		{
			if (w.broadcastReceiver instanceof KillReceiver)
			{
				out.add((KillReceiver)w.broadcastReceiver);
			}
		}
		// Receivers of other types are left out.
		return out;
	}

	/**
	 * A closing KillReceiver ends the process (System.exit) from its handler half a second later; here the test
	 * JVM is that process, so the test takes those pending messages away, without running the main looper.
	 */
	private static void keepTheTestProcess(List<KillReceiver> receivers) throws Exception
	{
		java.lang.reflect.Field field = KillReceiver.class.getDeclaredField("mHandler");
		field.setAccessible(true);
		// A single 10 s deadline is shared by all receivers.
		long end = System.currentTimeMillis() + 10000;
		for (KillReceiver r : receivers)
		{
			android.os.Handler h = (android.os.Handler)field.get(r);
			// The kill is posted as what = 0 on a worker path, so this polls every 20 ms until it
			// appears, and fails once the deadline passes.
			while (!h.hasMessages(0))
			{
				assertTrue("no process kill from " + r, System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
			// Removing the message before it runs keeps System.exit from ending the test JVM.
			h.removeMessages(0);
		}
	}
}
