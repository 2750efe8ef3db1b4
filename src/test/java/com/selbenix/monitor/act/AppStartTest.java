/*
 * Drives the app's start-up paths under Robolectric, each test beginning from
 * AppDriver.freshProcess so StubServer and the app's static state are reset. Tests act on views as
 * a user would and follow each screen the app starts through AppDriver.until, then check the
 * resulting screen, the camera list and what MonitorDB stored.
 */
package com.selbenix.monitor.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.selbenix.monitor.R;
import com.selbenix.monitor.bean.CameraClientInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** The start job: guide, login, the start-up chain against the stand-in, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
	@Test
	public void firstLaunchGoesThroughGuideAndLoginToMainWithTheServersCameras()
	{
		AppDriver app = AppDriver.freshProcess();
		app.launch();
		GuideActivity guide = app.until(GuideActivity.class, 10000);
		guide.findViewById(R.id.open).performClick();
		LoginAct login = app.until(LoginAct.class, 10000);
		MainAct main = app.login(login, AppDriver.USER, AppDriver.PASSWORD);

		assertNotNull(main.getTabHost());
		Set<String> serials = new HashSet<>();
		for (CameraClientInfo c : BaseAct.mCameraList)
		{
			serials.add(c.cameraNo);
		}
		assertTrue(serials.toString(), serials.contains("CAM000000001"));
		assertTrue(serials.toString(), serials.contains("CAM000000003"));
		Set<String> stored = new HashSet<>();
		for (com.selbenix.monitor.bean.NvrClientInfo nvr : BaseAct.monitorDB.nvr_select())
		{
			for (CameraClientInfo c : nvr.cameras)
			{
				stored.add(c.cameraNo);
			}
		}
		// Equal sets show that every camera held in BaseAct.mCameraList was also written to
		// MonitorDB under some NVR.
		assertEquals(serials, stored);
	}

	@Test
	public void secondLaunchLogsInFromTheStoredAccountWithoutTheGuide()
	{
		AppDriver first = AppDriver.freshProcess();
		first.loginToMain();

		// freshProcess resets StubServer and the app's statics, but the guide flag and the account
		// stored by the first login are not cleared by it.
		AppDriver second = AppDriver.freshProcess();
		second.launch();
		second.until(MainAct.class, 20000);
		for (android.app.Activity a : second.started)
		{
			assertFalse(a instanceof GuideActivity || a instanceof LoginAct);
		}
	}

	@Test
	public void wrongPasswordComesBackToLoginWithTheServersError()
	{
		AppDriver app = AppDriver.freshProcess();
		AppDriver.guideSeen();
		app.launch();
		LoginAct login = app.until(LoginAct.class, 10000);
		((TextView)login.findViewById(R.id.et_username)).setText(AppDriver.USER);
		((TextView)login.findViewById(R.id.et_password)).setText("wrong");
		login.findViewById(R.id.btn_login).performClick();
		// until takes only intents started after the first LoginAct was followed, so this waits
		// for the LoginAct the app starts again after the refused login.
		LoginAct again = app.until(LoginAct.class, 20000);
		String shown = ((TextView)again.findViewById(R.id.tv_login_error_msg)).getText().toString();
		assertEquals("用户名或密码错误", shown);
	}
}
