package com.selbenix.pocketdisk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selbenix.monitor.act.AppDriver;
import com.selbenix.monitor.act.StubServer;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.IApplication.LogicType;
import com.selbenix.pocketdisk.interfaces.IApplicationListener;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.util.AppConfig;
import com.selbenix.pocketdisk.util.AppUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.function.Consumer;

/**
 * The request layer as the screens use it, for what no screen's test reaches: the NVR's face requests
 * and the parsers' error paths. An Application per request, a listener, the main looper idled until the
 * listener is called; every reply comes from the stand-in server (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest
{
	private static final String CAM1 = "CAM000000001";

	/** The NVR's address: its inner and outer address is the stand-in's own host:port. */
	private String nvr;

	/** What the listener got for one request. */
	private static final class Reply implements IApplicationListener
	{
		ILogicObj obj;
		ErrorInfo error;
		LogicType type;

		@Override
		public void onApplicationLoaded(ILogicObj obj, LogicType type)
		{
			this.obj = obj;
			this.type = type;
		}

		@Override
		public void onApplicationError(ErrorInfo obj, LogicType type)
		{
			this.error = obj;
			this.type = type;
		}
	}

	/** As BaseAct.initAppConfig, then login and connect as BaseAct does at start-up. */
	@Before
	public void connect()
	{
		StubServer.reset();
		AppConfig.loadAssets(RuntimeEnvironment.getApplication());
		AppConfig.version = "1.1";
		AppConfig.format = "xml";
		AppConfig.zipnable = false;
		AppConfig.URL_LOGIN = String.format(AppConfig.URL_LOGIN, AppConfig.SERVER_IP);
		AppConfig.URL_REGISTER = String.format(AppConfig.URL_REGISTER, AppConfig.SERVER_IP);
		AppConfig.URL_APP = String.format(AppConfig.URL_APP, AppConfig.SERVER_IP);
		AppConfig.URL_VERSION = String.format(AppConfig.URL_VERSION, AppConfig.SERVER_IP);
		AppConfig.REPORT_URL = String.format(AppConfig.REPORT_URL, AppConfig.SERVER_IP);
		nvr = AppConfig.SERVER_IP;
		AppUser.id = "";
		AppUser.name = "";
		AppUser.pwd = "";
		AppUser.authCode = "";

		LoginInfo login = ok(LoginInfo.class, a -> a.login(AppDriver.USER, AppDriver.md5(AppDriver.PASSWORD), "android",
			"android" + Build.VERSION.RELEASE, Build.SERIAL + "||" + Build.MODEL, "1.0"));
		ObtainAuthCodeInfo info = ok(ObtainAuthCodeInfo.class, a -> a.obtainAuthCode(login.getCode()));
		AppUser.authCode = info.getConnectCode();
		AppUser.id = info.getUserId();
		AppUser.name = info.getUserName();
		AppUser.pwd = AppDriver.md5(AppDriver.PASSWORD);
	}

	// ---------------------------------------------------------------- NVR requests no screen sends

	@Test
	public void nvrFacePicturesAreLinkedToPersons()
	{
		String code = nvrAuthCode();
		NvrPhotoInfo photo = ok(NvrPhotoInfo.class, a -> a.getPhotoUrl(code, "pic002", nvr));
		assertEquals("http://" + nvr + "/nvr/pic/pic002.png", photo.url);

		ok(NvrSavePicInfo.class, a -> a.savePic(code, "pic002", "Li Si", nvr));
		assertEquals("Li Si", find("faces", "pic_tag", "pic002").get("person_name").getAsString());
		assertEquals(Arrays.asList("Zhang San", "Li Si"), ok(NvrPersonListInfo.class, a -> a.getPersonList(code, nvr)).names);

		FaceResult faces = ok(NvrFaceListInfo.class, a -> a.getFaceList(code, CAM1, "", nvr)).mFaceResult;
		assertEquals("Zhang San,Li Si", faces.nameString);
		assertEquals("2", faces.maxId);
	}

	// ---------------------------------------------------------------- error paths

	@Test
	public void errorRepliesComeBackAsHasErrorWithTheServersMessage()
	{
		// IDC status not ok: LoginInfo reads the error itself, the other parsers through XMLParser
		ILogicObj login = failed(a -> a.login(AppDriver.USER, AppDriver.md5("wrong"), "android", "android", "x", "1.0"));
		assertEquals("用户名或密码错误", login.getErrorMsg());
		ErrorInfo unknown = (ErrorInfo)failed(a -> a.getVisitorByMobile("13000000000"));
		assertEquals("用户不存在", unknown.getErrorMsg());
		assertEquals(404, unknown.getErrorCode());
		assertEquals("您不是该摄像头的管理员", failed(a -> a.isCameraManager("CAM000000004")).getErrorMsg());

		// NVR code other than 1
		ErrorInfo denied = (ErrorInfo)failed(a -> a.nvrAuth(AppDriver.USER, AppDriver.md5("wrong"), nvr));
		assertEquals(-2, denied.getErrorCode());
		assertEquals("auth failed", denied.getErrorMsg());
		String code = nvrAuthCode();
		ErrorInfo missing = (ErrorInfo)failed(a -> a.getCameraDetail(code, "CAM000000009", nvr));
		assertEquals(-3, missing.getErrorCode());
		assertEquals("camera not found", missing.getErrorMsg());
	}

	@Test
	public void anOkReplyWithoutTheNeededElementIsAnError()
	{
		// the stand-in's report endpoint answers a bare <rsp status="ok"/>, which has no result_info
		// code for login and no version_info force for the version check
		String login = AppConfig.URL_LOGIN;
		String version = AppConfig.URL_VERSION;
		try
		{
			AppConfig.URL_LOGIN = AppConfig.REPORT_URL;
			AppConfig.URL_VERSION = AppConfig.REPORT_URL;
			failed(a -> a.login(AppDriver.USER, AppDriver.md5(AppDriver.PASSWORD), "android", "android", "x", "1.0"));
			failed(a -> a.checkVersion("android-mobile-2.0", "0.9"));
		}
		finally
		{
			AppConfig.URL_LOGIN = login;
			AppConfig.URL_VERSION = version;
		}
	}

	@Test
	public void anUnreachableServerReachesOnApplicationErrorWithAMessage()
	{
		// nothing listens on port 1 (the stand-in's p2p group points there too)
		Reply r = send(null, a -> a.nvrAuth(AppUser.name, AppUser.pwd, "127.0.0.1:1"));
		assertNull(r.obj);
		assertEquals(LogicType.nvrAuth, r.type);
		assertNotNull(r.error.getErrorMsg());
	}

	// ---------------------------------------------------------------- helpers

	/** Sends one request on a new Application, as the screens do, and idles until the listener is called. */
	private static Reply send(Object userData, Consumer<IApplication> request)
	{
		Reply r = new Reply();
		IApplication app = new Application();
		app.addLogicListener(r);
		app.setUserData(userData);
		request.accept(app);
		StubServer.waitFor("a reply", () -> r.type != null, 15000);
		return r;
	}

	private static <T extends ILogicObj> T ok(Class<T> parser, Consumer<IApplication> request)
	{
		Reply r = send(null, request);
		assertNull(r.error == null ? null : r.error.getErrorMsg(), r.error);
		assertFalse(r.obj.getErrorMsg(), r.obj.isHasError());
		return parser.cast(r.obj);
	}

	private static ILogicObj failed(Consumer<IApplication> request)
	{
		Reply r = send(null, request);
		assertNull(r.error);
		assertTrue(r.obj.isHasError());
		return r.obj;
	}

	private static String nvrAuthCode()
	{
		return ok(NvrAuthInfo.class, a -> a.nvrAuth(AppUser.name, AppUser.pwd, AppConfig.SERVER_IP)).authCode;
	}

	/** The entry of the stand-in's state list whose key has the value, or null. */
	private static JsonObject find(String list, String key, String value)
	{
		for (JsonElement e : StubServer.state().getAsJsonArray(list))
		{
			JsonElement v = e.getAsJsonObject().get(key);
			if (!v.isJsonNull() && v.getAsString().equals(value))
			{
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
