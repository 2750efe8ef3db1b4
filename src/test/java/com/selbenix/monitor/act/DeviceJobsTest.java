/*
 * Exercises device management from the device tab against StubServer, each test logging in from a
 * fresh process and reaching DeviceManagerAct through devices(). Tests act on views as a user
 * would, then check three places: the rows a list shows, the JSON state StubServer reports, and
 * the NVR-to-camera mapping MonitorDB holds, read through stored(). Because replies arrive
 * asynchronously, most checks poll through StubServer.waitFor by way of waitFor, waitRows or
 * waitText, which report the shown text on timeout through describe. scan and qrFrame feed a
 * generated QR code to ScanningAct's camera preview, and choose reopens a dialog until its choices
 * have loaded.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selbenix.monitor.R;
import com.selbenix.monitor.bean.CameraClientInfo;
import com.selbenix.monitor.bean.NvrClientInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Device management jobs from the device tab: the manager's pages, NVRs, linking, adding devices, camera settings. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest
{
	@Test
	public void deviceManagerPagesShowCamerasAndNvrsAndAddOpensThePagesAddScreen()
	{
		DeviceManagerAct devices = devices(AppDriver.freshProcess());
		// The manager holds its pages as embedded activities keyed "A" for cameras and "B" for
		// NVRs; the tests read each page's list from there.
		ListView cameras = (ListView)devices.manager.getActivity("A").findViewById(R.id.lv_ipc);
		ListView nvrs = (ListView)devices.manager.getActivity("B").findViewById(R.id.lv_nvr);
		// Rows are compared as the string form of a List, so order and the comma-space separators
		// must match exactly.
		waitRows(cameras, R.id.item_tv_name, "[Front door, Living room, Shop, Garage]");
		waitRows(nvrs, R.id.tv_nvr_name, "[Home NVR]");

		devices.findViewById(R.id.btn_nvr).performClick();
		assertEquals(1, devices.vPager.getCurrentItem());
		devices.findViewById(R.id.btn_device_add).performClick();
		// The add button opens the add screen of the current page: page 1 gives AddNvrAct, page 0
		// AddIpcAct.
		assertEquals(AddNvrAct.class.getName(), nextStarted().getComponent().getClassName());

		devices.findViewById(R.id.btn_ipc).performClick();
		assertEquals(0, devices.vPager.getCurrentItem());
		devices.findViewById(R.id.btn_device_add).performClick();
		assertEquals(AddIpcAct.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void nvrDetailShowsRenamesAndUnbindsTheNvrAndTheListsFollow()
	{
		AppDriver app = AppDriver.freshProcess();
		DeviceManagerAct devices = devices(app);
		ListView nvrs = (ListView)devices.manager.getActivity("B").findViewById(R.id.lv_nvr);
		// Waiting on the count row first makes sure the NVR list has loaded before row 0 is
		// tapped.
		waitRows(nvrs, R.id.tv_nvr_count, "[已关联2个]");
		NvrDetailAct detail = openRow(app, nvrs, 0, NvrDetailAct.class);
		waitText(detail, R.id.tv_name, "Home NVR");
		assertEquals("NVR-8", AppDriver.text(detail, R.id.tv_type));
		assertEquals("NVR000000001", AppDriver.text(detail, R.id.tv_serNo));
		assertEquals("2", AppDriver.text(detail, R.id.tv_count));

		detail.findViewById(R.id.ll_edit_name).performClick();
		enterInDialog("Office NVR");
		waitRows(nvrs, R.id.tv_nvr_name, "[Office NVR]");
		assertEquals("Office NVR", AppDriver.text(detail, R.id.tv_title));
		// The rename is checked in three places: the manager's list, the detail's title, and the
		// NVR object in StubServer state.
		assertEquals("Office NVR", nvr(StubServer.state()).get("name").getAsString());

		detail.findViewById(R.id.btn_delete).performClick();
		tapOk(ShadowAlertDialog.getLatestAlertDialog());
		// isFinishing turns true once the app closes the detail after the unbind reply.
		StubServer.waitFor("NVR detail closed", detail::isFinishing, 20000);
		waitRows(nvrs, R.id.tv_nvr_name, "[]");
		assertTrue(nvr(StubServer.state()).get("binderId").isJsonNull());
		// After the unbind the NVR entry is gone and all four seeded cameras sit under the IDC
		// entry.
		assertEquals("{IDC=[CAM000000001, CAM000000002, CAM000000003, CAM000000004]}", stored().toString());
	}

	@Test
	public void unionCameraLinksAndUnlinksTheAccountsCameras()
	{
		AppDriver app = AppDriver.freshProcess();
		DeviceManagerAct devices = devices(app);
		ListView nvrs = (ListView)devices.manager.getActivity("B").findViewById(R.id.lv_nvr);
		NvrDetailAct detail = openRow(app, nvrs, 0, NvrDetailAct.class);
		waitText(detail, R.id.tv_name, "Home NVR");
		detail.findViewById(R.id.rl_union_ipcs).performClick();
		UnionCameraAct union = app.until(UnionCameraAct.class, 5000);
		ListView list = (ListView)union.findViewById(R.id.lv_ipc);
		waitRows(list, R.id.tv_name, "[Front door, Living room, Shop]");
		// Front door and Living room start linked to the NVR and Shop does not; Garage is not
		// offered in this list.
		assertEquals("[linked, linked, free]", links(list).toString());

		// Tapping a row toggles its link; the rows, MonitorDB and StubServer each update
		// asynchronously, so each is polled in turn.
		tapRow(list, 2);
		waitFor(() -> links(list).toString().equals("[linked, linked, linked]"));
		// CAM000000003 moves from the IDC entry to the NVR's list, leaving only CAM000000004
		// outside it.
		waitFor(() -> stored().toString().equals("{IDC=[CAM000000004], NVR000000001=[CAM000000001, CAM000000002, CAM000000003]}"));
		assertEquals("NVR000000001", camera(StubServer.state(), "CAM000000003").get("nvrNo").getAsString());
		// The manager's NVR page, still open underneath, also follows the change: its count goes
		// from 2 to 3.
		waitRows(nvrs, R.id.tv_nvr_count, "[已关联3个]");

		tapRow(list, 0);
		waitFor(() -> links(list).toString().equals("[free, linked, linked]"));
		waitFor(() -> stored().toString().equals("{IDC=[CAM000000001, CAM000000004], NVR000000001=[CAM000000002, CAM000000003]}"));
		// An unlinked camera keeps its nvrNo key at StubServer, now holding JSON null.
		assertTrue(camera(StubServer.state(), "CAM000000001").get("nvrNo").isJsonNull());
	}

	@Test
	public void addNvrTakesTheScannedNumberAndBindsItUnderTheNameGiven()
	{
		AppDriver app = AppDriver.freshProcess();
		DeviceManagerAct devices = devices(app);
		// the seeded NVR is bound to this account; another client unbinds it first
		idc("selbenix_api_monitor_unbind_nvr&nvrNo=NVR000000001");
		devices.findViewById(R.id.btn_nvr).performClick();
		devices.findViewById(R.id.btn_device_add).performClick();
		AddNvrAct add = app.until(AddNvrAct.class, 5000);
		// scan drives the real ScanningAct and hands its result back to AddNvrAct, which fills the
		// serial field from it.
		scan(app, add, "NVR000000001");
		assertEquals("NVR000000001", AppDriver.text(add, R.id.et_nvrNo));

		add.findViewById(R.id.btn_next).performClick();
		AddNvrConfirmAct confirm = app.until(AddNvrConfirmAct.class, 5000);
		assertEquals("设备型号：NVR-8（NVR000000001）", AppDriver.text(confirm, R.id.tv_type));
		confirm.findViewById(R.id.btn_ok).performClick();
		// An empty name is refused with a tip as soon as the button is tapped, and the screen
		// stays open.
		assertEquals("请输入硬盘录像机名称", AppDriver.toast());
		((EditText)confirm.findViewById(R.id.et_name)).setText("Shop NVR");
		confirm.findViewById(R.id.btn_ok).performClick();
		StubServer.waitFor("confirm screen closed", confirm::isFinishing, 20000);
		ListView nvrs = (ListView)devices.manager.getActivity("B").findViewById(R.id.lv_nvr);
		waitRows(nvrs, R.id.tv_nvr_name, "[Shop NVR]");
		assertEquals("[暂无关联]", texts(nvrs, R.id.tv_nvr_count).toString());
		// 42 is the id these tests expect StubServer to record for the seeded account; it appears
		// again as managerId and as uid in push settings.
		assertEquals(42, nvr(StubServer.state()).get("binderId").getAsInt());
		assertEquals("Shop NVR", nvr(StubServer.state()).get("name").getAsString());
		// String.valueOf shows a missing NVR entry as "null" rather than throwing, so the
		// assertion message stays readable.
		assertEquals("[]", String.valueOf(stored().get("NVR000000001")));
	}

	@Test
	public void addCameraTakesTheScannedSerialAndBindsItWithTheChosenNvrStorage()
	{
		AppDriver app = AppDriver.freshProcess();
		DeviceManagerAct devices = devices(app);
		devices.findViewById(R.id.btn_device_add).performClick();
		AddIpcAct add = app.until(AddIpcAct.class, 5000);
		scan(app, add, "CAM000000005");
		assertEquals("CAM000000005", AppDriver.text(add, R.id.et_ipcNo));

		add.findViewById(R.id.btn_next).performClick();
		AddIpcConfirmAct confirm = app.until(AddIpcConfirmAct.class, 5000);
		assertEquals("设备型号：IPC-X1（CAM000000005）", AppDriver.text(confirm, R.id.tv_type));
		((EditText)confirm.findViewById(R.id.et_name)).setText("Porch");
		// Choice 2 is the account's NVR, after no storage and cloud storage; choose retries until
		// the dialog lists all three.
		choose(confirm.findViewById(R.id.rl_select_type), "[无需存储, 云端存储, Home NVR]", 2);
		assertEquals("Home NVR", AppDriver.text(confirm, R.id.tv_select_type));
		confirm.findViewById(R.id.btn_ok).performClick();
		StubServer.waitFor("confirm screen closed", confirm::isFinishing, 20000);
		ListView cameras = (ListView)devices.manager.getActivity("A").findViewById(R.id.lv_ipc);
		waitFor(() -> texts(cameras, R.id.item_tv_name).contains("Porch"));
		JsonObject porch = camera(StubServer.state(), "CAM000000005");
		assertEquals(42, porch.get("managerId").getAsInt());
		assertEquals(2, porch.get("storageMode").getAsInt());
		assertEquals("NVR000000001", porch.get("nvrNo").getAsString());
		// The new camera appears in sorted position because stored() sorts each NVR's serials.
		assertEquals("[CAM000000001, CAM000000002, CAM000000005]", String.valueOf(stored().get("NVR000000001")));
	}

	@Test
	public void cameraSettingsReadAndWriteTheSwitchesAndShowVisitorsToTheManager()
	{
		AppDriver app = AppDriver.freshProcess();
		CameraModifyAct settings = cameraSettings(app, devices(app), "Front door");
		Switch push = settings.findViewById(R.id.switch_alarm);
		Switch sound = settings.findViewById(R.id.switch_sound);
		// The visitors row appearing marks that the settings reply has arrived, so the switches
		// are read only after it.
		waitFor(() -> settings.findViewById(R.id.ll_visitors).getVisibility() == View.VISIBLE);
		assertTrue(push.isChecked());
		assertTrue(sound.isChecked());

		push.performClick();
		// pushConfig prints the raw JSON values, so song=1 push=0 means the push switch went off
		// while sound stayed on; the next tap turns sound off too.
		waitFor(() -> pushConfig("CAM000000001").equals("song=1 push=0"));
		sound.performClick();
		waitFor(() -> pushConfig("CAM000000001").equals("song=0 push=0"));

		// a row index the list no longer holds opens the page without a camera
		Intent stale = new Intent(settings, CameraModifyAct.class).putExtra("cameraInfo", BaseAct.mCameraList.size());
		// The extra is a row index into BaseAct.mCameraList; size() is one past the last row, and
		// the screen then shows an empty name.
		assertEquals("", AppDriver.text(app.start(CameraModifyAct.class, stale), R.id.tv_camera_name));
	}

	@Test
	public void renameGoesToTheNvrForAnNvrCameraAndToTheCloudForAP2pCamera()
	{
		AppDriver app = AppDriver.freshProcess();
		DeviceManagerAct devices = devices(app);
		ListView cameras = (ListView)devices.manager.getActivity("A").findViewById(R.id.lv_ipc);
		CameraModifyAct onNvr = cameraSettings(app, devices, "Front door");
		onNvr.findViewById(R.id.ll_edit_name).performClick();
		enterInDialog("Back door");
		// the rename starts a refresh of the lists; the next change waits for its end
		waitFor(() -> texts(cameras, R.id.item_tv_name).contains("Back door") && !BaseAct.isGetNews);
		// For this NVR camera the new name is read from tv_camera_name, and it also reaches
		// StubServer and MonitorDB.
		assertEquals("Back door", AppDriver.text(onNvr, R.id.tv_camera_name));
		assertEquals("Back door", camera(StubServer.state(), "CAM000000001").get("name").getAsString());
		assertEquals("Back door", BaseAct.monitorDB.camera_selectOne("CAM000000001").name);
		onNvr.findViewById(R.id.ll_btn_back).performClick();

		CameraModifyAct p2p = cameraSettings(app, devices, "Shop");
		p2p.findViewById(R.id.ll_edit_name).performClick();
		enterInDialog("Store");
		waitFor(() -> texts(cameras, R.id.item_tv_name).contains("Store"));
		assertEquals("Store", AppDriver.text(p2p, R.id.tv_title));
		assertEquals("Store", camera(StubServer.state(), "CAM000000003").get("name").getAsString());
		assertEquals("Store", BaseAct.monitorDB.camera_selectOne("CAM000000003").name);
	}

	@Test
	public void storageChangeMovesTheCameraFromTheCloudToTheNvr()
	{
		AppDriver app = AppDriver.freshProcess();
		CameraModifyAct settings = cameraSettings(app, devices(app), "Shop");
		// Shop starts with cloud storage; picking the NVR moves it into the NVR's stored list next
		// to the two cameras already there.
		assertEquals("云端存储", AppDriver.text(settings, R.id.tv_type));
		choose(settings.findViewById(R.id.ll_modify_storage), "[无需存储, 云端存储, Home NVR]", 2);
		waitFor(() -> String.valueOf(stored().get("NVR000000001")).equals("[CAM000000001, CAM000000002, CAM000000003]"));
		assertEquals("Home NVR", AppDriver.text(settings, R.id.tv_type));
		JsonObject shop = camera(StubServer.state(), "CAM000000003");
		// storageMode 2 goes together with the NVR's number, as in the add-camera test.
		assertEquals(2, shop.get("storageMode").getAsInt());
		assertEquals("NVR000000001", shop.get("nvrNo").getAsString());
	}

	@Test
	public void pictureQualityIsSetOnTheCameraThroughTheVideoLibrary()
	{
		AppDriver app = AppDriver.freshProcess();
		DeviceManagerAct devices = devices(app);
		CameraModifyAct settings = cameraSettings(app, devices, "Front door");
		// The setting is read back by reopening the screen, so the checked button reflects what
		// the screen loads on open.
		assertTrue(((RadioButton)settings.findViewById(R.id.rb_high)).isChecked());
		settings.findViewById(R.id.rb_low).performClick();
		// Success shows only as a tip, so the test polls the latest toast text.
		waitFor(() -> "图片质量设置成功".equals(AppDriver.toast()));
		settings.findViewById(R.id.ll_btn_back).performClick();
		CameraModifyAct again = cameraSettings(app, devices, "Front door");
		assertTrue(((RadioButton)again.findViewById(R.id.rb_low)).isChecked());
	}

	@Test
	public void unbindRemovesTheCameraFromTheAccountAndTheList()
	{
		AppDriver app = AppDriver.freshProcess();
		DeviceManagerAct devices = devices(app);
		CameraModifyAct settings = cameraSettings(app, devices, "Shop");
		settings.findViewById(R.id.btn_delete).performClick();
		// tapOk idles the main looper so the dialog's click handler runs before the wait starts.
		tapOk(ShadowAlertDialog.getLatestAlertDialog());
		StubServer.waitFor("settings closed", settings::isFinishing, 20000);
		ListView cameras = (ListView)devices.manager.getActivity("A").findViewById(R.id.lv_ipc);
		waitRows(cameras, R.id.item_tv_name, "[Front door, Living room, Garage]");
		// Unbinding clears managerId at StubServer, and MonitorDB drops CAM000000003 from the IDC
		// entry.
		assertTrue(camera(StubServer.state(), "CAM000000003").get("managerId").isJsonNull());
		assertEquals("{IDC=[CAM000000004], NVR000000001=[CAM000000001, CAM000000002]}", stored().toString());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void addNvrRefusesAnEmptyNumberAndOneBoundAlready()
	{
		AppDriver app = AppDriver.freshProcess();
		DeviceManagerAct devices = devices(app);
		devices.findViewById(R.id.btn_nvr).performClick();
		devices.findViewById(R.id.btn_device_add).performClick();
		AddNvrAct add = app.until(AddNvrAct.class, 5000);
		add.findViewById(R.id.btn_next).performClick();
		// With the field empty the tip is already there right after the tap, so no wait is needed.
		assertEquals("序列号不能为空", AppDriver.toast());

		((EditText)add.findViewById(R.id.et_nvrNo)).setText("NVR000000001");
		add.findViewById(R.id.btn_next).performClick();
		// A bound serial is refused only after StubServer answers, so this waits; the screen stays
		// open and no confirm screen is started.
		waitFor(() -> "该录像机已被绑定".equals(AppDriver.toast()));
		assertFalse(add.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void addCameraRefusesASerialOfAnotherLengthAndOneBoundAlready()
	{
		AppDriver app = AppDriver.freshProcess();
		devices(app).findViewById(R.id.btn_device_add).performClick();
		AddIpcAct add = app.until(AddIpcAct.class, 5000);
		((EditText)add.findViewById(R.id.et_ipcNo)).setText("CAM00000005");
		add.findViewById(R.id.btn_next).performClick();
		// CAM00000005 has 11 characters; the length check wants 12 and its tip shows right after
		// the tap.
		assertEquals("序列号长度必须是12位", AppDriver.toast());

		((EditText)add.findViewById(R.id.et_ipcNo)).setText("CAM000000001");
		add.findViewById(R.id.btn_next).performClick();
		waitFor(() -> "该摄像头已被绑定".equals(AppDriver.toast()));
		assertFalse(add.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void addCameraFromTheNvrsLinkScreenStoresOnThatNvrWithoutAChoice()
	{
		AppDriver app = AppDriver.freshProcess();
		DeviceManagerAct devices = devices(app);
		ListView nvrs = (ListView)devices.manager.getActivity("B").findViewById(R.id.lv_nvr);
		NvrDetailAct detail = openRow(app, nvrs, 0, NvrDetailAct.class);
		waitText(detail, R.id.tv_name, "Home NVR");
		detail.findViewById(R.id.rl_union_ipcs).performClick();
		UnionCameraAct union = app.until(UnionCameraAct.class, 5000);
		union.findViewById(R.id.btn_add).performClick();
		AddIpcAct add = app.until(AddIpcAct.class, 5000);
		((EditText)add.findViewById(R.id.et_ipcNo)).setText("CAM000000005");
		add.findViewById(R.id.btn_next).performClick();
		AddIpcConfirmAct confirm = app.until(AddIpcConfirmAct.class, 5000);
		// Coming from the NVR's link screen the storage is preset to that NVR, and tapping the row
		// opens no dialog.
		assertEquals("Home NVR", AppDriver.text(confirm, R.id.tv_select_type));
		confirm.findViewById(R.id.rl_select_type).performClick();
		// getLatestAlertDialog is null here because no dialog has been shown in this test.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		confirm.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入摄像机名称", AppDriver.toast());
		((EditText)confirm.findViewById(R.id.et_name)).setText("Porch");
		confirm.findViewById(R.id.btn_ok).performClick();
		StubServer.waitFor("confirm screen closed", confirm::isFinishing, 20000);
		// The count reaching 3 shows the manager's NVR page refreshed after the add.
		waitRows(nvrs, R.id.tv_nvr_count, "[已关联3个]");
		JsonObject porch = camera(StubServer.state(), "CAM000000005");
		assertEquals(2, porch.get("storageMode").getAsInt());
		assertEquals("NVR000000001", porch.get("nvrNo").getAsString());
		assertEquals("[CAM000000001, CAM000000002, CAM000000005]", String.valueOf(stored().get("NVR000000001")));
	}

	@Test
	public void cameraSettingsOfANonManagerHideVisitorsAndTheServerRefusesARename()
	{
		AppDriver app = AppDriver.freshProcess();
		CameraModifyAct settings = cameraSettings(app, devices(app), "Garage");
		// For a non-manager the visitors row never appears, so the wait is on BaseAct.dialog
		// closing instead.
		waitFor(() -> !BaseAct.dialog.isShowing());
		assertEquals(View.GONE, settings.findViewById(R.id.ll_visitors).getVisibility());
		assertFalse(((Switch)settings.findViewById(R.id.switch_alarm)).isChecked());
		assertFalse(((Switch)settings.findViewById(R.id.switch_sound)).isChecked());

		settings.findViewById(R.id.ll_edit_name).performClick();
		// Whitespace-only text is refused with a tip right after the tap.
		enterInDialog("  ");
		assertEquals("请输入名称", AppDriver.toast());
		settings.findViewById(R.id.ll_edit_name).performClick();
		enterInDialog("My garage");
		// StubServer refuses the rename because the account does not manage CAM000000004, and the
		// shown and stored names stay unchanged.
		waitFor(() -> "您不是该摄像头的管理员".equals(AppDriver.toast()));
		assertEquals("Garage", AppDriver.text(settings, R.id.tv_camera_name));
		assertEquals("Garage", camera(StubServer.state(), "CAM000000004").get("name").getAsString());
	}

	// ---------------------------------------------------------------- helpers

	/** Opens the settings of the camera of that name from the camera list's row. */
	private static CameraModifyAct cameraSettings(AppDriver app, DeviceManagerAct devices, String name)
	{
		ListView cameras = (ListView)devices.manager.getActivity("A").findViewById(R.id.lv_ipc);
		waitFor(() -> texts(cameras, R.id.item_tv_name).contains(name));
		// indexOf counts only laid-out child rows, so the camera must be among the rows the
		// ListView currently shows.
		cameras.getChildAt(texts(cameras, R.id.item_tv_name).indexOf(name)).findViewById(R.id.rl_detail).performClick();
		return app.until(CameraModifyAct.class, 5000);
	}

	/** The account's push setting of the camera at the stand-in. */
	private static String pushConfig(String serial)
	{
		for (JsonElement e : StubServer.state().getAsJsonArray("push"))
		{
			JsonObject p = e.getAsJsonObject();
			// Only the entry for uid 42 and this serial counts; the JsonElements print their raw
			// values, giving strings such as song=1 push=0.
			if (p.get("uid").getAsInt() == 42 && p.get("serialNo").getAsString().equals(serial))
			{
				return "song=" + p.get("song") + " push=" + p.get("push");
			}
		}
		// "none" never matches an expected string, so a missing entry keeps waitFor polling until
		// it times out.
		return "none";
	}

	/** Taps the row that opens a choice dialog (once its choices have come) and picks one. */
	private static void choose(View row, String choices, int which)
	{
		// Each attempt taps the row anew; if the dialog lists other choices, for instance before
		// the NVR list has loaded, it is dismissed so the next tap opens a fresh one.
		StubServer.waitFor("choices " + choices, () -> {
			row.performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			List<String> shown = new ArrayList<>();
			// A dialog without a list view counts as showing no choices.
			for (int i = 0; dialog.getListView() != null && i < dialog.getListView().getCount(); i++)
			{
				shown.add(String.valueOf(dialog.getListView().getItemAtPosition(i)));
			}
			if (shown.toString().equals(choices))
			{
				return true;
			}
			dialog.dismiss();
			return false;
		}, 5000);
		// clickOnItem picks by position in the shown list, so which indexes the choices string.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/** Calls the cloud API as another client of this account would. */
	private static void idc(String methodAndParams)
	{
		// AppUser.authCode is set by the app's login, so this must run after devices() has logged
		// in.
		String reply = StubServer.post("/PocketMonitorApi/app?authcode=" + com.selbenix.pocketdisk.util.AppUser.authCode + "&method=" + methodAndParams);
		// The whole reply is the failure message if it lacks the ok status.
		assertTrue(reply, reply.contains("status=\"ok\""));
	}

	/** Taps the host's scan button and shows the scanner's camera a QR code of the text; the result goes back to the host. */
	private static void scan(AppDriver app, Activity host, String text)
	{
		host.findViewById(R.id.btn_sm).performClick();
		ScanningAct scanning = app.until(ScanningAct.class, 5000);
		// The scanner's camera is read from its private field; its preview size sets the frame
		// dimensions the decoder is handed.
		android.hardware.Camera camera = org.robolectric.util.ReflectionHelpers.getField(scanning, "mCamera");
		android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
		// The shadow camera delivers the frame through the registered preview callback, as a live
		// preview would.
		shadowOf(camera).invokePreviewCallback(qrFrame(text, size.width, size.height));
		// The scanner has finished once it decoded the code; its result is then delivered to the
		// host explicitly through the shadow.
		assertTrue(scanning.isFinishing());
		shadowOf(host).receiveResult(scanning.getIntent(), shadowOf(scanning).getResultCode(), shadowOf(scanning).getResultIntent());
	}

	/** A luminance frame of the given size with a QR code of the text in its middle. */
	private static byte[] qrFrame(String text, int width, int height)
	{
		try
		{
			// The code is square, sized by the shorter side; for 640x480 it is 480 wide, placed 80
			// pixels from the left and 0 from the top.
			int side = Math.min(width, height);
			com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, side, side);
			// One byte per pixel in rows of width bytes, all white first, then black where the QR
			// matrix is set.
			byte[] frame = new byte[width * height];
			java.util.Arrays.fill(frame, (byte)255);
			int left = (width - side) / 2;
			int top = (height - side) / 2;
			for (int y = 0; y < side; y++)
			{
				for (int x = 0; x < side; x++)
				{
					if (qr.get(x, y))
					{
						// Row-major index: pixel (left+x, top+y) lies at (top+y)*width + left+x.
						frame[(top + y) * width + left + x] = 0;
					}
				}
			}
			return frame;
		}
		catch (com.google.zxing.WriterException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void tapRow(ListView list, int position)
	{
		// Rows are laid out asynchronously, so the tap waits until the row at that position
		// exists.
		waitFor(() -> list.getChildCount() > position);
		// performItemClick calls the list's item listener as a user's tap would.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	/** The link state each row of UnionCameraAct's list shows. */
	private static List<String> links(ListView list)
	{
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
		{
			android.widget.ImageView status = list.getChildAt(i).findViewById(R.id.iv_status);
			// A row's state is told by the drawable resource its status image was made from; any
			// other resource shows as "?".
			int res = shadowOf(status.getDrawable()).getCreatedFromResId();
			out.add(res == R.drawable.bg_gl_yes ? "linked" : res == R.drawable.bg_gl_no ? "free" : "?");
		}
		return out;
	}

	private static DeviceManagerAct devices(AppDriver app)
	{
		MainAct main = app.loginToMain();
		// The device tab's page is an embedded activity, returned by getCurrentActivity once the
		// tab is selected.
		main.findViewById(R.id.radio_device).performClick();
		return (DeviceManagerAct)main.getCurrentActivity();
	}

	private static Intent nextStarted()
	{
		// getNextStartedActivity removes the intent from the queue, so AppDriver.until will not
		// start that screen afterwards.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Taps a list row and follows the app to the screen it opens. */
	private static <T extends Activity> T openRow(AppDriver app, ListView list, int position, Class<T> type)
	{
		tapRow(list, position);
		return app.until(type, 5000);
	}

	/** Types into the latest dialog's text field and confirms it. */
	private static void enterInDialog(String text)
	{
		// The dialog must already be open; the text field is found by id in its custom view.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText)dialog.findViewById(R.id.edittext_name)).setText(text);
		tapOk(dialog);
	}

	/** Taps the dialog's positive button; the dialog hands the tap on through the main looper. */
	private static void tapOk(AlertDialog dialog)
	{
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Without idling, the positive-button handler stays queued and the next assertion would
		// run before it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void waitText(Activity a, int id, String expected)
	{
		// describe builds the message from the text shown when it is printed, so a timeout reports
		// what the screen showed then.
		StubServer.waitFor(describe(() -> "text " + expected + " (shown: " + AppDriver.text(a, id) + ")"), () -> expected.equals(AppDriver.text(a, id)), 10000);
	}

	/** The texts of the given view in each row the list shows. */
	private static List<String> texts(ListView list, int id)
	{
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
		{
			// Only laid-out children are read, so rows outside the visible area are absent from
			// the result.
			out.add(((TextView)list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return out;
	}

	private static void waitRows(ListView list, int id, String expected)
	{
		// Row waits allow up to 20 seconds, against 10 for waitFor and waitText.
		StubServer.waitFor(describe(() -> "rows " + expected + " (shown: " + texts(list, id) + ")"), () -> expected.equals(texts(list, id).toString()), 20000);
	}

	/** A description for StubServer.waitFor that tells what was shown when it timed out. */
	private static Object describe(java.util.function.Supplier<String> what)
	{
		// toString calls the supplier each time, so the message reflects the state at the moment
		// it is printed.
		return new Object()
		{
			@Override
			public String toString()
			{
				return what.get();
			}
		};
	}

	private static void waitFor(java.util.function.BooleanSupplier condition)
	{
		StubServer.waitFor(condition, 10000);
	}

	private static JsonObject nvr(JsonObject state)
	{
		// The state's nvr key holds a single object, the one NVR these tests work with.
		return state.getAsJsonObject("nvr");
	}

	private static JsonObject camera(JsonObject state, String serial)
	{
		for (JsonElement c : state.getAsJsonArray("cameras"))
		{
			if (c.getAsJsonObject().get("serialNo").getAsString().equals(serial))
			{
				return c.getAsJsonObject();
			}
		}
		// A missing serial fails the test with the serial in the message rather than with a null
		// dereference.
		throw new AssertionError("no camera " + serial);
	}

	/** MonitorDB's NVRs with the serials of their cameras. */
	private static Map<String, List<String>> stored()
	{
		// TreeMap sorts the NVR keys and each serial list is sorted below, so toString is stable
		// enough to compare with fixed strings such as {IDC=[...], NVR000000001=[...]}.
		Map<String, List<String>> out = new TreeMap<>();
		for (NvrClientInfo nvr : BaseAct.monitorDB.nvr_select())
		{
			List<String> serials = new ArrayList<>();
			for (CameraClientInfo c : nvr.cameras)
			{
				serials.add(c.cameraNo);
			}
			java.util.Collections.sort(serials);
			out.put(nvr.nvrNo, serials);
		}
		return out;
	}
}
