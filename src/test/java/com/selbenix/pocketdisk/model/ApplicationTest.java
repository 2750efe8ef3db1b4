package com.selbenix.pocketdisk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.galromex.manage.resource.bean.AlarmLogBean;
import com.galromex.manage.resource.bean.CameraBean;
import com.galromex.manage.resource.bean.NvrCameraListBean;
import com.galromex.manage.resource.bean.UserBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbenix.mobile.util.zip.QMZipUtil;
import com.selbenix.monitor.act.LogDetail;
import com.selbenix.monitor.act.StubServer;
import com.selbenix.monitor.model.Alarm;
import com.selbenix.monitor.model.Camera;
import com.selbenix.monitor.model.Record;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.IApplication.LogicType;
import com.selbenix.pocketdisk.interfaces.IApplicationListener;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.util.AppConfig;
import com.selbenix.pocketdisk.util.AppUser;
import com.selbenix.pocketdisk.util.Hash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The request layer as the screens use it: an Application per request, a listener, the main looper
 * idled until the listener is called; every reply comes from the stand-in server (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest
{
	private static final String USER = "13800000001";
	private static final String PASSWORD = "123456";
	private static final String NVR = "NVR000000001";
	private static final String CAM1 = "CAM000000001";
	private static final String CAM3 = "CAM000000003";
	private static final String CAM5 = "CAM000000005";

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

		LoginInfo login = ok(LoginInfo.class, a -> a.login(USER, md5(PASSWORD), "android",
			"android" + Build.VERSION.RELEASE, Build.SERIAL + "||" + Build.MODEL, "1.0"));
		ObtainAuthCodeInfo info = ok(ObtainAuthCodeInfo.class, a -> a.obtainAuthCode(login.getCode()));
		AppUser.authCode = info.getConnectCode();
		AppUser.id = info.getUserId();
		AppUser.name = info.getUserName();
		AppUser.pwd = md5(PASSWORD);
	}

	// ---------------------------------------------------------------- account

	@Test
	public void loginConnectAndVersionCheck()
	{
		assertEquals(USER, AppUser.name);
		assertEquals("42", AppUser.id);
		assertEquals(42, state().getAsJsonObject("connects").get(AppUser.authCode).getAsInt());

		VersionInfo older = ok(VersionInfo.class, a -> a.checkVersion("android-mobile-2.0", "0.9"));
		assertEquals(VersionInfo.UpdateStatus.CanUpdate, older.getForce());
		assertEquals("1.0", older.getVersion());
		assertTrue(older.getSize() > 0);
		VersionInfo current = ok(VersionInfo.class, a -> a.checkVersion("android-mobile-2.0", "1.0"));
		assertEquals(VersionInfo.UpdateStatus.NoNeedUpdate, current.getForce());
	}

	@Test
	public void registerActivateResetAndUpdatePasswords()
	{
		// the screens that send codes run logged out
		AppUser.authCode = "";
		String mobile = "13700000007";
		assertEquals("验证码已发送", ok(RegisterSmsResult.class, a -> a.sendRegisterSms(mobile)).msg);
		assertEquals("注册成功", ok(RegisterResult.class, a -> a.register(mobile, md5("pw1"), code(mobile))).msg);
		assertEquals(md5("pw1"), user(mobile).get("pwd").getAsString());

		String inactive = "13800000009";
		assertEquals("验证码已发送", ok(RegisterCodeInfo.class, a -> a.getCode(inactive)).msg);
		assertEquals("激活成功", ok(InitPwdResult.class, a -> a.initPassword(inactive, code(inactive), md5("pw2"))).msg);
		assertEquals(md5("pw2"), user(inactive).get("pwd").getAsString());

		String other = "13800000002";
		assertEquals("验证码已发送", ok(ResetCodeInfo.class, a -> a.getResetCode(other)).msg);
		assertEquals("密码已重置", ok(ResetPwdInfo.class, a -> a.resetPassword(other, code(other), md5("pw3"))).msg);
		assertEquals(md5("pw3"), user(other).get("pwd").getAsString());

		assertEquals("密码修改成功", ok(UpdatePwdResult.class, a -> a.updatePwd(USER, md5(PASSWORD), md5("pw4"))).msg);
		assertEquals(md5("pw4"), user(USER).get("pwd").getAsString());
	}

	@Test
	public void logUploadReachesTheServerAndKeepsTheIdsOfTheRowsToDelete() throws Exception
	{
		LogDetail row = new LogDetail("1.0", "42", "login", "ok", "2015-06-01 10:00:00");
		byte[] data = QMZipUtil.compress(row.toString().getBytes(StandardCharsets.UTF_8));
		Reply r = send("3,4", a -> a.uploadLog(data));

		assertFalse(r.obj.isHasError());
		// BaseAct deletes the rows named by the user data: the XML reply leaves it as it was
		assertEquals("3,4", r.obj.getUserData());
		JsonObject report = JsonParser.parseString(StubServer.get("/stub/reports")).getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("login", report.get("eventId").getAsString());
		assertEquals("android", report.get("ct").getAsString());
	}

	// ---------------------------------------------------------------- IDC devices

	@Test
	public void cameraListGroupsTheUsersCamerasUnderTheNvrAndTheCloud()
	{
		NvrCameraListBeanListInfo list = ok(NvrCameraListBeanListInfo.class, IApplication::getCameraList);

		Map<String, List<String>> groups = new HashMap<>();
		for (NvrCameraListBean group : list.nvrCameraListBeanList.getNvrCameraListBeanList())
		{
			List<String> serials = new ArrayList<>();
			for (CameraBean c : group.getCameraBeanList())
			{
				serials.add(c.getSerialNo());
			}
			groups.put(group.getNvrNo(), serials);
			if (group.getNvrNo().equals(NVR))
			{
				assertEquals(nvr, group.getInnerAddress() + ":" + group.getInnerPort());
				assertEquals("direct", group.getVisitMode());
			}
		}
		assertEquals(Arrays.asList(CAM1, "CAM000000002"), groups.get(NVR));
		assertEquals(Arrays.asList(CAM3, "CAM000000004"), groups.get("IDC"));
	}

	@Test
	public void alarmsPageByCursorAndCameraAndTheLatestFollowPushSettings()
	{
		assertEquals(Arrays.asList("1004", "1003", "1002", "1001"),
			tids(ok(IdcAlarmsInfo.class, a -> a.getAlarmsFromIDC("1", "")).alarmLogBeans));
		assertEquals(Arrays.asList("1002", "1001"),
			tids(ok(IdcAlarmsInfo.class, a -> a.getAlarmsFromIDC("1", "1003")).alarmLogBeans));
		IdcAlarmsInfo camera = ok(IdcAlarmsInfo.class, a -> a.getAlarmsFromIDC("1", "", CAM3));
		assertEquals(Arrays.asList("1002"), tids(camera.alarmLogBeans));
		assertEquals("1", camera.alarmLogBeans.get(0).getAlarmType());
		assertNotNull(camera.alarmLogBeans.get(0).getCreateTime());

		// after 1002: 1003 is on a camera whose push is off, 1004 comes through
		LastAlarmListInfo latest = ok(LastAlarmListInfo.class, a -> a.getLatestAlarm("1002"));
		assertEquals(1, latest.alarmLogInfo.getTotal().intValue());
		assertEquals(1004, latest.alarmLogInfo.getMaxAlarmId().intValue());
		assertEquals("1004", latest.alarmLogInfo.getAlarmLogs().get(0).getTid());
	}

	@Test
	public void pushConfigIsReadAndSet()
	{
		GetPushConfigInfo before = ok(GetPushConfigInfo.class, a -> a.getPushConfig(CAM3));
		assertEquals(0, before.userCameraBean.getSong());
		assertEquals(1, before.userCameraBean.getPush());

		assertEquals("success", ok(SetPushConfigInfo.class, a -> a.setPushConfig(CAM3, "1", "0")).result);
		JsonObject cfg = find("push", "serialNo", CAM3);
		assertEquals(1, cfg.get("song").getAsInt());
		assertEquals(0, cfg.get("push").getAsInt());
	}

	@Test
	public void managerListsAssignsRenamesAndRemovesVisitors()
	{
		assertFalse(send(null, a -> a.isCameraManager(CAM1)).obj.isHasError());
		List<String> names = new ArrayList<>();
		for (UserBean u : ok(VisitorListInfo.class, a -> a.getVisitors(CAM1)).visitorList.getList())
		{
			names.add(u.getDisplayName());
		}
		assertEquals(Arrays.asList("Grandma", "Guest"), names);

		UserBean li = ok(VisitorInfo.class, a -> a.getVisitorByMobile("13800000002")).userBean;
		assertEquals("Li Si", li.getDisplayName());
		ok(ModifyVisitorResult.class, a -> a.assignToVisitor(CAM1, "13800000002", "", "Uncle"));
		assertEquals("Uncle", visitor(CAM1, 43).get("name").getAsString());
		ok(ModifyVisitorResult.class, a -> a.updateVisitorName("Uncle Li", li.getId().toString()));
		assertEquals("Uncle Li", visitor(CAM1, 43).get("name").getAsString());
		ok(ModifyVisitorResult.class, a -> a.deleteVisitor(CAM1, li.getId().toString()));
		assertNull(visitor(CAM1, 43));
	}

	@Test
	public void ipcIsCheckedBoundStoredRenamedAndUnbound()
	{
		CheckIpcResult check = ok(CheckIpcResult.class, a -> a.checkIpcInfo(CAM5));
		assertEquals(CAM5, check.cameraBean.getSerialNo());
		assertEquals("IPC-X1", check.cameraBean.getType());

		ok(BindResult.class, a -> a.bindIpc(CAM5, "Porch", "2", NVR));
		JsonObject cam = find("cameras", "serialNo", CAM5);
		assertEquals(42, cam.get("managerId").getAsInt());
		assertEquals("Porch", cam.get("name").getAsString());
		assertEquals(NVR, cam.get("nvrNo").getAsString());

		ok(UpdateStorageResult.class, a -> a.updateCameraStorage(CAM5, "1", NVR));
		assertEquals(1, find("cameras", "serialNo", CAM5).get("storageMode").getAsInt());
		assertEquals("Back door", ok(IdcCameraNameInfo.class, a -> a.updateIdcCameraName(CAM5, "Back door")).value);
		assertEquals("Back door", find("cameras", "serialNo", CAM5).get("name").getAsString());

		ok(BindResult.class, a -> a.unBindIpc(CAM5, "0"));
		assertTrue(find("cameras", "serialNo", CAM5).get("managerId").isJsonNull());
	}

	@Test
	public void nvrIsListedRenamedJoinedToACameraUnboundCheckedAndBound()
	{
		NvrListInfo list = ok(NvrListInfo.class, IApplication::getNvrList);
		assertEquals(1, list.nvrList.size());
		assertEquals(NVR, list.nvrList.get(0).getNvrNo());
		assertEquals(2, list.nvrList.get(0).getCameraCount().intValue());
		NvrInfo info = ok(NvrInfo.class, a -> a.getNvrInfo(NVR));
		assertEquals("Home NVR", info.nvrServerBean.getName());
		assertEquals("NVR-8", info.nvrServerBean.getType());

		ok(ModifyNvrNameResult.class, a -> a.modifyNvrName(NVR, "Office NVR"));
		assertEquals("Office NVR", state().getAsJsonObject("nvr").get("name").getAsString());

		Map<String, Integer> canUnion = new HashMap<>();
		for (CameraBean c : ok(BindedIpcsInfo.class, a -> a.getBindedIpcs(NVR)).cameraList)
		{
			canUnion.put(c.getSerialNo(), c.getCanUnion());
		}
		assertEquals(0, canUnion.get(CAM1).intValue());
		assertEquals(1, canUnion.get(CAM3).intValue());
		ok(UnionCameraResult.class, a -> a.unionCamera(CAM3, NVR, "1"));
		assertEquals(NVR, find("cameras", "serialNo", CAM3).get("nvrNo").getAsString());

		ok(BindResult.class, a -> a.unBindNvr(NVR));
		assertTrue(state().getAsJsonObject("nvr").get("binderId").isJsonNull());
		CheckNvrResult check = ok(CheckNvrResult.class, a -> a.checkNvrInfo(NVR));
		assertEquals(NVR, check.nvrServerBean.getNvrNo());
		assertEquals("NVR-8", check.nvrServerBean.getType());
		ok(BindResult.class, a -> a.bindNvr(NVR, "Home"));
		assertEquals(42, state().getAsJsonObject("nvr").get("binderId").getAsInt());
		assertEquals("Home", state().getAsJsonObject("nvr").get("name").getAsString());
	}

	// ---------------------------------------------------------------- NVR

	@Test
	public void nvrAuthListsCamerasAndRecordsAndAllowsPlay()
	{
		NvrAuthInfo auth = ok(NvrAuthInfo.class, a -> a.nvrAuth(AppUser.name, AppUser.pwd, nvr));
		assertEquals("127.0.0.1", auth.innerSipAddress);
		assertEquals("5060", auth.outerSipPort);
		String code = auth.authCode;
		assertEquals(42, state().getAsJsonObject("nvrSessions").get(code).getAsInt());

		List<String> cameras = new ArrayList<>();
		for (Camera c : ok(NvrCameraListInfo.class, a -> a.getCamerasFromNVR(code, nvr)).cameras)
		{
			cameras.add(c.getCameraNo());
		}
		assertEquals(Arrays.asList(CAM1, "CAM000000002"), cameras);

		ArrayList<Record> records = ok(NvrRecordListInfo.class,
			a -> a.getRecordList(code, CAM1, "2015-06-01 10:15:00", nvr, "token")).records;
		assertEquals(2, records.size());
		assertEquals("2015-06-01 10:10:00", records.get(0).getStartTime());
		assertEquals(600, records.get(0).getRecordLength().intValue());
		assertEquals("http://%s/nvr/record/2.mp4", records.get(0).getPlayUrl());

		assertEquals("1", ok(NvrCanPlayInfo.class, a -> a.isCanPlay(code, CAM1, nvr)).result.getCode());
	}

	@Test
	public void nvrGivesAlarmsAndCameraDetailAndRenamesTheCamera()
	{
		String code = nvrAuthCode();
		ArrayList<Alarm> alarms = ok(NvrAlarmListInfo.class, a -> a.getAlarmsFromNvr(code, CAM1, "", nvr)).alarms;
		assertEquals(2, alarms.size());
		assertEquals(2, alarms.get(0).getId().intValue());
		assertEquals(1, alarms.get(0).getAlarmType().intValue());
		assertEquals("2015-06-01 10:15:00", alarms.get(0).getCreateTime());
		assertEquals(1, ok(NvrAlarmListInfo.class, a -> a.getAlarmsFromNvr(code, CAM1, "2", nvr)).alarms.size());

		NvrCameraDetailInfo detail = ok(NvrCameraDetailInfo.class, a -> a.getCameraDetail(code, CAM1, nvr));
		assertEquals("Front door", detail.cameraDetail.getName());
		assertEquals("1280x720", detail.cameraDetail.getPrimaryResolution());
		assertEquals("15", detail.cameraDetail.getSecondFps());

		NvrCameraNameInfo rename = ok(NvrCameraNameInfo.class, a -> a.updateNvrCameraName(code, CAM1, "Gate", nvr));
		assertEquals("修改成功", rename.result.getMsg());
		assertEquals("Gate", find("cameras", "serialNo", CAM1).get("name").getAsString());
	}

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
		ILogicObj login = failed(a -> a.login(USER, md5("wrong"), "android", "android", "x", "1.0"));
		assertEquals("用户名或密码错误", login.getErrorMsg());
		ErrorInfo unknown = (ErrorInfo)failed(a -> a.getVisitorByMobile("13000000000"));
		assertEquals("用户不存在", unknown.getErrorMsg());
		assertEquals(404, unknown.getErrorCode());
		assertEquals("您不是该摄像头的管理员", failed(a -> a.isCameraManager("CAM000000004")).getErrorMsg());

		// NVR code other than 1
		ErrorInfo denied = (ErrorInfo)failed(a -> a.nvrAuth(USER, md5("wrong"), nvr));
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
			failed(a -> a.login(USER, md5(PASSWORD), "android", "android", "x", "1.0"));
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

	private static String md5(String s)
	{
		try
		{
			return Hash.getHashString(s);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The SMS code the stand-in last sent to the number. */
	private static String code(String mobile)
	{
		return StubServer.get("/stub/codes?mobile=" + mobile);
	}

	private static List<String> tids(List<AlarmLogBean> alarms)
	{
		List<String> tids = new ArrayList<>();
		for (AlarmLogBean a : alarms)
		{
			tids.add(a.getTid());
		}
		return tids;
	}

	private static JsonObject state()
	{
		return JsonParser.parseString(StubServer.get("/stub/state")).getAsJsonObject();
	}

	/** The entry of the stand-in's state list whose key has the value, or null. */
	private static JsonObject find(String list, String key, String value)
	{
		for (JsonElement e : state().getAsJsonArray(list))
		{
			JsonElement v = e.getAsJsonObject().get(key);
			if (!v.isJsonNull() && v.getAsString().equals(value))
			{
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject user(String mobile)
	{
		return find("users", "mobile", mobile);
	}

	private static JsonObject visitor(String serial, int uid)
	{
		for (JsonElement v : find("cameras", "serialNo", serial).getAsJsonArray("visitors"))
		{
			if (v.getAsJsonObject().get("uid").getAsInt() == uid)
			{
				return v.getAsJsonObject();
			}
		}
		return null;
	}
}
