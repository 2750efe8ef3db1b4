/*
 * Runs the app under Robolectric against the stub server and checks the camera-visitor screens end
 * to end. Each test logs in through AppDriver and walks from the main screen's device tab to one
 * camera's visitor list. It then acts through the add, modify and delete screens and checks both
 * the rows shown and the server's JSON from /stub/state. Server replies arrive asynchronously, so
 * every step waits on a condition with a 10 s limit while the main looper runs. Expected data
 * follows the seed: CAM000000001 has Grandma (13900000003, uid 44) and Guest, and CAM000000002 has
 * no visitors.
 */
package com.selbenix.monitor.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selbenix.monitor.R;
import com.selbenix.pocketdisk.util.AppUser;
import com.selbenix.pocketdisk.util.Hash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The visitor jobs: a camera's manager lists, adds, renames and removes the camera's visitors. */
@RunWith(RobolectricTestRunner.class)
public class VisitorJobsTest
{
	/**
	 * JUnit builds a new instance for each test method, so each test gets its own AppDriver.
	 */
	private final AppDriver app = AppDriver.freshProcess();

	@Test
	public void listShowsTheCamerasVisitors()
	{
		VisitorListAct list = openVisitors("CAM000000001");
		waitForRows(list, "Grandma 13900000003", "Guest guest");
	}

	@Test
	public void cameraWithoutVisitorsShowsNoData()
	{
		VisitorListAct list = openVisitors("CAM000000002");
		waitForRows(list);
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_visitor_no_data).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.lv_visitor).getVisibility());
	}

	@Test
	public void knownNumberIsAddedUnderItsOwnName()
	{
		VisitorListAct list = openVisitors("CAM000000002");
		// 13800000002 is a user the server knows, so the second step arrives with the name filled
		// in and the password section hidden.
		VisitorAddTwoAct two = lookUp(list, "13800000002");
		assertEquals("Li Si", AppDriver.text(two, R.id.et_name));
		assertEquals(View.GONE, two.findViewById(R.id.ll_pwd_one).getVisibility());
		two.findViewById(R.id.btn_ok).performClick();
		backTo(list, two);
		waitForRows(list, "Li Si 13800000002");
		// The camera's stored entry holds only the existing user's uid (43) and name.
		assertEquals("[{\"uid\":43,\"name\":\"Li Si\"}]", visitors("CAM000000002").toString());
	}

	@Test
	public void unknownNumberIsAddedAsNewVisitorWithPassword()
	{
		VisitorListAct list = openVisitors("CAM000000002");
		// An unknown number opens the second step with the password fields shown, for creating the
		// user.
		VisitorAddTwoAct two = lookUp(list, "13912345678");
		assertEquals(View.VISIBLE, two.findViewById(R.id.ll_pwd_one).getVisibility());
		AppDriver.type(two, R.id.et_name, "Nanny");
		AppDriver.type(two, R.id.et_pwd_one, "secret");
		AppDriver.type(two, R.id.et_pwd_two, "secret");
		two.findViewById(R.id.btn_ok).performClick();
		backTo(list, two);
		waitForRows(list, "Nanny 13912345678");
		JsonObject user = null;
		for (JsonElement u : StubServer.state().getAsJsonArray("users"))
		{
			if (u.getAsJsonObject().get("mobile").getAsString().equals("13912345678"))
			{
				user = u.getAsJsonObject();
			}
		}
		// The server must hold the Hash.getHashString digest of the typed password, not the plain
		// text.
		assertEquals(Hash.getHashString("secret"), user.get("pwd").getAsString());
		// The new visitor entry carries the id the server gave the newly created user.
		assertEquals("[{\"uid\":" + user.get("id") + ",\"name\":\"Nanny\"}]", visitors("CAM000000002").toString());
	}

	@Test
	public void renamedVisitorShowsItsNewName()
	{
		VisitorListAct list = openVisitors("CAM000000001");
		VisitorModifyAct modify = openVisitor(list, 0);
		rename(modify, "Granny");
		// The name label changes only after the server accepts the rename, so the test waits for
		// it.
		StubServer.waitFor("new name", () -> AppDriver.text(modify, R.id.tv_visitor_name).equals("Granny"), 10000);
		assertEquals("Granny", AppDriver.text(modify, R.id.tv_visitor_add_title));
		modify.findViewById(R.id.ll_back).performClick();
		backTo(list, modify);
		waitForRows(list, "Granny 13900000003", "Guest guest");
		assertEquals("Granny", visitors("CAM000000001").get(0).getAsJsonObject().get("name").getAsString());
	}

	@Test
	public void removedVisitorLeavesTheList()
	{
		VisitorListAct list = openVisitors("CAM000000001");
		// Row 1 is Guest; the positive button of the confirmation dialog sends the delete.
		VisitorModifyAct modify = openVisitor(list, 1);
		modify.findViewById(R.id.btn_del_visitor).performClick();
		((AlertDialog)ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		backTo(list, modify);
		waitForRows(list, "Grandma 13900000003");
		assertEquals("[{\"uid\":44,\"name\":\"Grandma\"}]", visitors("CAM000000001").toString());
	}

	@Test
	public void numbersTheFormRefusesShowTheirErrorAndAreNotLookedUp()
	{
		VisitorListAct list = openVisitors("CAM000000001");
		waitForRows(list, "Grandma 13900000003", "Guest guest");
		// 15400000000 must be refused by the format check and 13800000002/13800000003 by the
		// mismatch check, each with its toast, while the shared progress dialog stays hidden.
		list.findViewById(R.id.btn_add).performClick();
		VisitorAddOneAct one = app.until(VisitorAddOneAct.class, 10000);
		AppDriver.type(one, R.id.et_mobile_one, "15400000000");
		AppDriver.type(one, R.id.et_mobile_two, "15400000000");
		one.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入正确的手机号码", AppDriver.toast());
		assertFalse(BaseAct.dialog.isShowing());
		AppDriver.type(one, R.id.et_mobile_one, "13800000002");
		AppDriver.type(one, R.id.et_mobile_two, "13800000003");
		one.findViewById(R.id.btn_next).performClick();
		assertEquals("两次输入号码不一致", AppDriver.toast());
		assertFalse(BaseAct.dialog.isShowing());
	}

	@Test
	public void numberAlreadyVisitingIsRefusedWithTheServersError()
	{
		VisitorListAct list = openVisitors("CAM000000001");
		// 13900000003 is already Grandma's number on this camera, so the server refuses the add
		// and the list keeps its two rows.
		VisitorAddTwoAct two = lookUp(list, "13900000003");
		two.findViewById(R.id.btn_ok).performClick();
		backTo(list, two);
		assertEquals("该用户已是访客", AppDriver.toast());
		waitForRows(list, "Grandma 13900000003", "Guest guest");
	}

	@Test
	public void renameRefusedByTheServerKeepsTheOldName()
	{
		VisitorListAct list = openVisitors("CAM000000001");
		VisitorModifyAct modify = openVisitor(list, 0);
		// another client removes the visitor meanwhile
		StubServer.post("/PocketMonitorApi/app?method=selbenix_api_monitor_delete_assigned_user&cameraNo=CAM000000001&uid=44&authcode="
			+ AppUser.authCode);
		// The rename now targets uid 44, which the server no longer has, so the expected error
		// toast appears and both labels keep "Grandma".
		rename(modify, "Granny");
		StubServer.waitFor("error shown", () -> "访客不存在".equals(AppDriver.toast()), 10000);
		assertEquals("Grandma", AppDriver.text(modify, R.id.tv_visitor_name));
		assertEquals("Grandma", AppDriver.text(modify, R.id.tv_visitor_add_title));
	}

	/** From the main screen: device tab, the camera's row, its visitors row. */
	private VisitorListAct openVisitors(String cameraNo)
	{
		// The toast is static and outlives a test; blanking its text stops an earlier message from
		// being read as this test's.
		if (BaseAct.tipsToast != null)
		{
			BaseAct.tipsToast.setText("");
		}
		MainAct main = app.loginToMain();
		main.findViewById(R.id.radio_device).performClick();
		DeviceManagerAct devices = (DeviceManagerAct)main.getCurrentActivity();
		// Tab id "A" of the device screen's LocalActivityManager holds the camera list activity.
		CameraListAct cameras = (CameraListAct)devices.manager.getActivity("A");
		ListView rows = (ListView)cameras.findViewById(R.id.lv_ipc);
		// The row index follows the order of the shared BaseAct.mCameraList; if a number appears
		// twice, the last match wins.
		int index = -1;
		for (int i = 0; i < BaseAct.mCameraList.size(); i++)
		{
			if (BaseAct.mCameraList.get(i).cameraNo.equals(cameraNo))
			{
				index = i;
			}
		}
		final int row = index;
		// A ListView has child views only for rows it has laid out, so the test waits until the
		// camera's row exists.
		StubServer.waitFor("camera rows", () -> rows.getChildCount() > row, 10000);
		rows.getChildAt(row).findViewById(R.id.rl_detail).performClick();
		CameraModifyAct modify = app.until(CameraModifyAct.class, 10000);
		View visitors = modify.findViewById(R.id.ll_visitors);
		// The visitors entry is clicked only once it is visible.
		StubServer.waitFor("visitors row", () -> visitors.getVisibility() == View.VISIBLE, 10000);
		visitors.performClick();
		return app.until(VisitorListAct.class, 10000);
	}

	/** Add, then type the number twice and go on to the second step. */
	private VisitorAddTwoAct lookUp(VisitorListAct list, String mobile)
	{
		list.findViewById(R.id.btn_add).performClick();
		VisitorAddOneAct one = app.until(VisitorAddOneAct.class, 10000);
		AppDriver.type(one, R.id.et_mobile_one, mobile);
		AppDriver.type(one, R.id.et_mobile_two, mobile);
		one.findViewById(R.id.btn_next).performClick();
		VisitorAddTwoAct two = app.until(VisitorAddTwoAct.class, 10000);
		// The first step must finish itself when it hands over to the second.
		assertTrue(one.isFinishing());
		assertEquals(mobile, AppDriver.text(two, R.id.tv_mobile));
		return two;
	}

	private VisitorModifyAct openVisitor(VisitorListAct list, int row)
	{
		ListView lv = (ListView)list.findViewById(R.id.lv_visitor);
		StubServer.waitFor("visitor rows", () -> lv.getChildCount() > row, 10000);
		lv.getChildAt(row).performClick();
		return app.until(VisitorModifyAct.class, 10000);
	}

	private static void rename(VisitorModifyAct modify, String name)
	{
		modify.findViewById(R.id.ll_visitor_edit_name).performClick();
		AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
		((EditText)dialog.findViewById(R.id.edittext_name)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The top screen closes once its request is answered; the screen below comes back to the front. */
	private static void backTo(Activity below, Activity top)
	{
		StubServer.waitFor(top.getClass().getSimpleName() + " closed", top::isFinishing, 10000);
		// Finishing the top activity does not resume the one below here, so onResume is called by
		// hand and the list's resume work, such as reloading, runs.
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnResume(below);
	}

	private static void waitForRows(VisitorListAct list, String... expected)
	{
		ListView lv = (ListView)list.findViewById(R.id.lv_visitor);
		List<String> want = Arrays.asList(expected);
		List<String> shown = new ArrayList<>();
		StubServer.waitFor(() -> {
			shown.clear();
			for (int i = 0; i < lv.getChildCount(); i++)
			{
				View row = lv.getChildAt(i);
				shown.add(AppDriver.text(row, R.id.visitor_tv_name) + " " + AppDriver.text(row, R.id.visitor_tv_mobile));
			}
			// Passes when the shown rows equal the expected ones in order, the adapter holds no
			// extra rows off screen, and the shared progress dialog exists and is hidden. With
			// nothing expected, this means an empty list whose request has finished.
			return shown.equals(want) && lv.getAdapter().getCount() == want.size() && BaseAct.dialog != null && !BaseAct.dialog.isShowing();
		}, 10000);
	}

	private static com.google.gson.JsonArray visitors(String cameraNo)
	{
		// Cameras are matched by serialNo in the server state, and a missing camera fails the
		// test.
		for (JsonElement c : StubServer.state().getAsJsonArray("cameras"))
		{
			if (c.getAsJsonObject().get("serialNo").getAsString().equals(cameraNo))
			{
				return c.getAsJsonObject().getAsJsonArray("visitors");
			}
		}
		throw new AssertionError(cameraNo);
	}
}
