/*
 * Drives a camera monitoring screen that shows up to four MonitorView streams in one panel, either
 * as a single view filling the panel or as a two-by-two grid, with direction, zoom and focus
 * commands, play and pause, local video recording, snapshots and an alarm toggle for the selected
 * camera. On first window focus initCameras fills four slots from the stored UserConfig, tops up
 * empty slots from the camera list, saves the result and builds the views in loadSmallView. The
 * selection lives in each view's rectShowing flag, which getSelectedView reads and checkTheView
 * sets. Broadcast receivers registered in findViewById and removed in onDestroy react to stop,
 * switch, alarm-result and restart events. Background threads only sleep or write files, then post
 * to Handlers so the UI changes run on the main thread.
 */
package com.selbenix.monitor.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.monitor.R;
import com.selbenix.monitor.bean.CameraClientInfo;
import com.selbenix.monitor.bean.UserConfig;
import com.selbenix.monitor.service.MonitorService;
import com.selbenix.monitor.util.DiskManager;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.selbenix.pocketdisk.util.AppUser;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Every Handler here is created as an instance field on the main thread, so its handleMessage runs
 * there no matter which thread sends the message.
 */
@SuppressLint("HandlerLeak")
public class MonitorAct extends BaseAct implements View.OnTouchListener {

	/**
	 * Reacts to the "RE_START" broadcast by restarting all four views or refreshing their camera
	 * info, depending on the mNetChanged flag.
	 */
	private NetChangedReceiver mNetChangedReceiver;
	/**
	 * Reacts to the "stopPlay" broadcast; its "close" extra decides whether the views are dropped
	 * or kept for restart in onResume.
	 */
	private StopPlayReceiver mStopPlayReceiver;

	/** 录像及切换时间判断参数 */
	private boolean isVideoing = false;
	/**
	 * Counts half-second ticks of the recording ticker thread; timeHandler increments it and shows
	 * timeValue / 2 as elapsed seconds, and the ticker thread resets it to 0 once isVideoing turns
	 * false.
	 */
	private int timeValue = 0;

	/**
	 * ll_control_sp and ll_control_yp are never visible together: switchOneScreen shows sp and
	 * hides yp, switchFourScreen does the reverse, and both lead to switchScreen in onClick.
	 */
	private LinearLayout ll_open_contorl, ll_control, ll_control_fd,
			ll_control_sx, ll_control_yj, ll_control_jj, ll_control_sp,
			ll_control_yp, ll_monitor_play, ll_monitor_pause,
			ll_monitor_camera_detail;
	/**
	 * The four direction buttons get both a click listener, which sends the command, and a touch
	 * listener, which only highlights the pressed direction.
	 */
	private ImageView iv_open_contorl, btn_up, btn_down, btn_left, btn_right;
	/**
	 * Its background is swapped in onTouch to show the pressed direction and restored by
	 * controlHandler 100 ms after release.
	 */
	private RelativeLayout rl_control_bg;
	private TextView tv_control_desc;
	/**
	 * rl_panel hosts the four MonitorViews; its size when loadSmallView runs fixes the grid cell
	 * size.
	 */
	private RelativeLayout rl_record, rl_camera, rl_vedio, rl_panel;
	/**
	 * Kept INVISIBLE rather than GONE while idle so its space in the layout stays reserved; it
	 * shows and blinks only during local video recording.
	 */
	private TextView tv_rec_time;
	/**
	 * iv_vedio has three states: icon_vedio1 when the selected view plays and nothing records,
	 * icon_vedio2 when the selected view is the one recording, icon_vedio3 when the selected view
	 * is stopped or another view records.
	 */
	private ImageView iv_record, iv_vedio;
	/**
	 * Divider views; grid cells are placed with RIGHT_OF line_v and BELOW line_h, so both must
	 * exist in the layout, and they are hidden in single-view mode.
	 */
	private View line_h, line_v;
	/** view及屏幕参数 */
	private MonitorView mView1, mView2, mView3, mView4;
	/**
	 * params1 starts as FILL_PARENT because view 1 opens in single-view mode; switchOneScreen and
	 * switchFourScreen later resize whichever view they are given.
	 */
	private RelativeLayout.LayoutParams params1, params2, params3, params4;
	/**
	 * Cell size is half the panel in each direction, e.g. a 720x480 panel gives 360x240 cells.
	 */
	private int total_width, total_height, small_width, small_height;

	/**
	 * Holds the dialog from showResult so alertHandler can dismiss it two seconds later; each call
	 * replaces it.
	 */
	private AlertDialog alert;
	/**
	 * Intent for MonitorService, stopped and started again in findViewById.
	 */
	private Intent stateIntent;

	/**
	 * Command strings passed to MonitorView.sendCommand and mapped to numeric log codes by
	 * saveActionLog.
	 */
	private static final String ACTION_UP = "UP";
	private static final String ACTION_RIGHT = "RIGHT";
	private static final String ACTION_DOWN = "DOWN";
	private static final String ACTION_LEFT = "LEFT";

	/**
	 * ZOOM and NARROW map to log codes 5 and 6, which saveActionLog reports as 1 and 2 under
	 * "ipc_pic".
	 */
	private static final String ACTION_ZOOM = "ZOOM";
	private static final String ACTION_NARROW = "NARROW";

	/**
	 * FOCUSOUT and FOCUSIN map to codes 7 and 8, logged as 3 and 4 under "ipc_pic".
	 */
	private static final String ACTION_FOCUSOUT = "FOCUSOUT";
	private static final String ACTION_FOCUSIN = "FOCUSIN";


	/** 用于判断屏幕切换是否有效果 */
	private boolean switching = false;
	/**
	 * Guards the one-time setup in onWindowFocusChanged, which runs on every focus change.
	 */
	private boolean isFirstFocus = true;

	/**
	 * The single view whose local video recording runs; only one view can record at a time because
	 * isVideoing is one flag.
	 */
	private MonitorView videoingView;
	/**
	 * Static so setAlarmHandler can find the view whose alarm request is pending when the answer
	 * arrives by broadcast.
	 */
	private static MonitorView mSetView = null;
	private SwitchViewReceiver mSwitchViewReceiver;
	private SetAlarmCB mSetAlarmCB;

	@Override
	protected BaseAct getAct() {
		return this;
	}

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.monitor_act);
	}

	/**
	 * Binds the widgets, registers the four receivers that onDestroy unregisters, and stops any
	 * running MonitorService before starting it again.
	 */
	@Override
	protected void findViewById() {
		showNeedView(tv_camera_list, tv_title, btn_alarm, btn_set);

		rl_control_bg = (RelativeLayout) findViewById(R.id.rl_control_bg);
		tv_control_desc = (TextView) findViewById(R.id.tv_control_desc);
		rl_panel = (RelativeLayout) findViewById(R.id.rl_panel);
		tv_rec_time = (TextView) findViewById(R.id.tv_rec_time);
		// Hidden until recording starts in the rl_vedio branch of onClick.
		tv_rec_time.setVisibility(View.INVISIBLE);
		iv_vedio = (ImageView) findViewById(R.id.iv_vedio);
		line_h = findViewById(R.id.line_h);
		line_v = findViewById(R.id.line_v);

		ll_open_contorl = (LinearLayout) findViewById(R.id.ll_open_contorl);
		iv_open_contorl = (ImageView) findViewById(R.id.iv_open_contorl);

		ll_control = (LinearLayout) findViewById(R.id.ll_control);
		ll_control_fd = (LinearLayout) findViewById(R.id.ll_control_fd);
		ll_control_sx = (LinearLayout) findViewById(R.id.ll_control_sx);
		ll_control_yj = (LinearLayout) findViewById(R.id.ll_control_yj);
		ll_control_jj = (LinearLayout) findViewById(R.id.ll_control_jj);
		ll_control_sp = (LinearLayout) findViewById(R.id.ll_control_sp);
		ll_control_yp = (LinearLayout) findViewById(R.id.ll_control_yp);
		ll_monitor_play = (LinearLayout) findViewById(R.id.ll_monitor_play);
		ll_monitor_pause = (LinearLayout) findViewById(R.id.ll_monitor_pause);
		ll_monitor_camera_detail = (LinearLayout) findViewById(R.id.ll_monitor_camera_detail);

		btn_up = (ImageView) findViewById(R.id.iv_control_up);
		btn_down = (ImageView) findViewById(R.id.iv_control_down);
		btn_left = (ImageView) findViewById(R.id.iv_control_left);
		btn_right = (ImageView) findViewById(R.id.iv_control_right);

		rl_record = (RelativeLayout) findViewById(R.id.rl_record);
		iv_record = (ImageView) findViewById(R.id.iv_record);

		rl_camera = (RelativeLayout) findViewById(R.id.rl_camera);
		rl_vedio = (RelativeLayout) findViewById(R.id.rl_vedio);

		// Each filter action string must match the action used by whatever sends the broadcast;
		// these four receivers are the only ones unregistered in onDestroy.
		mStopPlayReceiver = new StopPlayReceiver();
		IntentFilter stopPlayFilter = new IntentFilter("stopPlay");
		registerReceiver(mStopPlayReceiver, stopPlayFilter);

		mSwitchViewReceiver = new SwitchViewReceiver();
		IntentFilter switchFilter = new IntentFilter("SWITCH_VIEW");
		registerReceiver(mSwitchViewReceiver, switchFilter);

		mSetAlarmCB = new SetAlarmCB();
		IntentFilter setAlarmFilter = new IntentFilter(
				"SET_ALARM_CALL_BACK_MONITOR");
		registerReceiver(mSetAlarmCB, setAlarmFilter);

		mNetChangedReceiver = new NetChangedReceiver();
		IntentFilter mNetChangedFilter = new IntentFilter("RE_START");
		registerReceiver(mNetChangedReceiver, mNetChangedFilter);

		stateIntent = new Intent(this, MonitorService.class);
		stopService(stateIntent);
		startService(stateIntent);
	}

	@Override
	protected void setListener() {
		setClickListener(ll_open_contorl, ll_control_fd, ll_control_sx,
				ll_control_yj, ll_control_jj, ll_control_sp, ll_control_yp,
				ll_monitor_play, ll_monitor_pause, ll_monitor_camera_detail,
				rl_record, rl_camera, rl_vedio, btn_up, btn_down, btn_left,
				btn_right);
		// onTouch returns false, so the touch listener does not consume the event and the same
		// press still reaches onClick.
		setTouchListener(btn_up, btn_down, btn_left, btn_right);
	}

	/**
	 * When isHuoDongAccount is set, the camera list entry is hidden, the logo shown, and the
	 * listed controls lose their actions through closeClick.
	 */
	@Override
	protected void processLogic() {
		if (isHuoDongAccount) {
			tv_camera_list.setVisibility(View.GONE);
			tv_logo.setVisibility(View.VISIBLE);
			closeClick(btn_up, btn_down, btn_left, btn_right, ll_open_contorl,
					ll_monitor_camera_detail, rl_record, rl_camera, rl_vedio,
					btn_alarm, btn_set);
		}
	}

	/**
	 * Hides btn_alarm whatever views are passed, then gives each view a new click listener that
	 * replaces the activity, so the onClick branches for those views no longer run; no element of
	 * views may be null.
	 */
	private void closeClick(View... views) {
		btn_alarm.setVisibility(View.GONE);
		if (views != null) {
			for (View view : views) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("");
					}
				});
			}
		}
	}

	/**
	 * TOP_BAR_HEIGHT is re-read on every focus change, but the popup and cameras are set up only
	 * once; doing this here rather than at creation means rl_panel has been laid out, so
	 * loadSmallView reads a real width and height instead of 0.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		TOP_BAR_HEIGHT = rl_topbar.getHeight();
		if (isFirstFocus) {
			isFirstFocus = false;
			initPopupWindow();
			initCameras();
		}
	}

	/**
	 * Refreshes the title and alarm buttons from the selected view, handles a camera handed over
	 * in the static mParamCamera, and restarts views that StopPlayReceiver stopped with needAdd
	 * true.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MonitorView view = getSelectedView();
		if (view != null) {
			CameraClientInfo mViewCamera = view.mViewCamera;
			if (mViewCamera != null) {
				tv_title.setText(mViewCamera.name);
				showAlarmBtnStatus(mViewCamera.alarmStatus == 1 ? true
						: false);
			} else {
				tv_title.setText(getResources().getString(
						R.string.please_select_device));
				showAlarmBtnStatus(false);
			}
		}
		if (mParamCamera != null && mCameraList != null
				&& mCameraList.size() > 0) {
			try {
				// selectedCamera must be set before switchCamera, which looks for a view showing
				// that serial number; clearing mParamCamera makes the hand-over happen once.
				selectedCamera = mParamCamera;
				mParamCamera = null;
				switchCamera();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Clearing after startPlay stops the same views from being restarted again on the next
		// resume.
		if (tempViews != null && tempViews.size() > 0) {
			startPlay(tempViews);
			tempViews.clear();
		}
	}

	/**
	 * Builds the four views with view 1 filling the panel and views 2 to 4 as half-size cells
	 * placed against the dividers, loads their cameras (any may be null), and leaves view 1
	 * visible, in front and selected.
	 */
	private void loadSmallView(CameraClientInfo info1, CameraClientInfo info2,
			CameraClientInfo info3, CameraClientInfo info4) {
		total_width = rl_panel.getWidth();
		total_height = rl_panel.getHeight();
		small_width = total_width / 2;
		small_height = total_height / 2;

		mView1 = new MonitorView(this, 1);
		mView2 = new MonitorView(this, 2);
		mView3 = new MonitorView(this, 3);
		mView4 = new MonitorView(this, 4);

		mView1.setId(101);
		mView2.setId(102);
		mView3.setId(103);
		mView4.setId(104);

		params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// The negative one-pixel margins below pull cells 2 to 4 left or up by one pixel toward
		// the dividers.
		params1.setMargins(0, 0, 0, 0);
		rl_panel.addView(mView1, params1);

		line_h.setVisibility(View.GONE);
		line_v.setVisibility(View.GONE);

		params2 = new RelativeLayout.LayoutParams(small_width, small_height);
		params2.addRule(RelativeLayout.RIGHT_OF, R.id.line_v);
		params2.setMargins(-1, 0, 0, 0);
		rl_panel.addView(mView2, params2);

		params3 = new RelativeLayout.LayoutParams(small_width, small_height);
		params3.addRule(RelativeLayout.BELOW, R.id.line_h);
		params3.setMargins(0, -1, 0, 0);
		rl_panel.addView(mView3, params3);

		params4 = new RelativeLayout.LayoutParams(small_width, small_height);
		params4.addRule(RelativeLayout.BELOW, R.id.line_h);
		params4.addRule(RelativeLayout.RIGHT_OF, R.id.line_v);
		params4.setMargins(-1, -1, 0, 0);
		rl_panel.addView(mView4, params4);

		// Passing false here matches the initial load; startNewPlay is the only caller that passes
		// true.
		mView1.ready(info1, false);
		mView2.ready(info2, false);
		mView3.ready(info3, false);
		mView4.ready(info4, false);

		// Taps on a view go through the single/double click detector rather than onClick.
		registerMyClickListener(mView1, mClickListener);
		registerMyClickListener(mView2, mClickListener);
		registerMyClickListener(mView3, mClickListener);
		registerMyClickListener(mView4, mClickListener);

		// Only view 1 is visible at start, matching the single-view state set by params1.
		mView2.setVisibility(View.GONE);
		mView3.setVisibility(View.GONE);
		mView4.setVisibility(View.GONE);
		mView1.bringToFront();
		// getSelectedView takes the first view in order 1 to 4 whose rectShowing is true, so
		// exactly one view should carry the flag.
		mView1.rectShowing = true;

		if (mView1.isPlaying) {
			ll_monitor_play.setVisibility(View.GONE);
			ll_monitor_pause.setVisibility(View.VISIBLE);
		} else {
			ll_monitor_play.setVisibility(View.VISIBLE);
			ll_monitor_pause.setVisibility(View.GONE);
		}
	}

	/**
	 * Makes v the only selected view, redraws all four so the highlight moves, then syncs the
	 * play/pause buttons, the video icon, the title, selectedCamera and the alarm buttons with v;
	 * anything that is not a MonitorView is ignored.
	 */
	private void checkTheView(View v) {
		if (v instanceof MonitorView) {
			mView1.rectShowing = false;
			mView2.rectShowing = false;
			mView3.rectShowing = false;
			mView4.rectShowing = false;
			MonitorView mv = (MonitorView) v;
			mv.rectShowing = true;
			mView1.updateUI();
			mView2.updateUI();
			mView3.updateUI();
			mView4.updateUI();

			if (mv.isPlaying) {
				ll_monitor_play.setVisibility(View.GONE);
				ll_monitor_pause.setVisibility(View.VISIBLE);
			} else {
				ll_monitor_play.setVisibility(View.VISIBLE);
				ll_monitor_pause.setVisibility(View.GONE);
			}
			// Same three-state choice as updateVideoIcon, applied to mv directly.
			if (mv.isPlaying) {
				if (isVideoing) {
					if (videoingView != null && videoingView.equals(mv)) {
						iv_vedio.setImageResource(R.drawable.icon_vedio2);
					} else {
						iv_vedio.setImageResource(R.drawable.icon_vedio3);
					}
				} else {
					iv_vedio.setImageResource(R.drawable.icon_vedio1);
				}
			} else {
				iv_vedio.setImageResource(R.drawable.icon_vedio3);
			}
			// Reset to the off state first so an empty slot shows it; a slot with a camera then
			// shows its own alarmStatus.
			showAlarmBtnStatus(false);
			if (mv.mViewCamera == null) {
				tv_title.setText(R.string.please_select_device);
				selectedCamera = null;
			} else {
				tv_title.setText(mv.mViewCamera.name);
				selectedCamera = mv.mViewCamera;
				showAlarmBtnStatus(selectedCamera.alarmStatus == 1 ? true
						: false);
			}
		}
	}

	private void showAlarmBtnStatus(boolean isAlarm) {
		if (isAlarm) {
			btn_alarm_ok.setVisibility(View.VISIBLE);
			btn_alarm_not.setVisibility(View.GONE);
		} else {
			btn_alarm_ok.setVisibility(View.GONE);
			btn_alarm_not.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the first given view whose camera serial equals selectedCamera.cameraNo ignoring
	 * case, or null if none matches or the views are not built yet; selectedCamera must not be
	 * null once the views exist.
	 */
	private MonitorView getWillSelectView(MonitorView... views) {
		if (mView1 != null) {
			MonitorView view = null;
			String serialNo = selectedCamera.cameraNo;
			for (MonitorView mv : views) {
				CameraClientInfo info = mv.mViewCamera;
				if (info != null && serialNo.equalsIgnoreCase(info.cameraNo)) {
					view = mv;
					return view;
				}
			}
			return view;
		} else {
			return null;
		}

	}

	/**
	 * Toggles between single-view and four-view mode around v; the switching flag makes calls
	 * within about 250 ms do nothing, until the sleeping thread posts to switchHandler to clear
	 * it.
	 */
	public void switchScreen(View v) {
		if (!switching) {
			switching = true;
			// The mode is read before the switch, so the log holds the cameras shown afterwards:
			// only the selected one when going to single view, all four when going to the grid.
			saveLog("view", getCameraNos(mView1.isFourScreen));
			if (mView1.isFourScreen) {
				switchOneScreen(v);
			} else {
				switchFourScreen(v);
			}
			new Thread() {
				public void run() {
					try {
						sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					switchHandler.sendEmptyMessage(0);
				};
			}.start();
		}

	}

	private String getCameraNos(boolean isFourScreen) {
		StringBuffer param = new StringBuffer("");
		if (isFourScreen) {
			CameraClientInfo ci = getSelectedView().mViewCamera;
			if (ci != null) {
				param.append("@cn:" + ci.cameraNo);
			}
		} else {
			CameraClientInfo ci1 = mView1.mViewCamera;
			CameraClientInfo ci2 = mView2.mViewCamera;
			CameraClientInfo ci3 = mView3.mViewCamera;
			CameraClientInfo ci4 = mView4.mViewCamera;
			if (ci1 != null) {
				param.append("@cn:" + ci1.cameraNo);
			}
			String tempParam;
			if (ci2 != null) {
				tempParam = ci2.cameraNo;
				// The prefix goes to whichever camera is appended first, since an empty buffer
				// means nothing was added yet.
				param.append(TextUtils.isEmpty(param) ? "@cn:" + tempParam
						: "," + tempParam);
			}
			if (ci3 != null) {
				tempParam = ci3.cameraNo;
				param.append(TextUtils.isEmpty(param) ? "@cn:" + tempParam
						: "," + tempParam);
			}
			if (ci4 != null) {
				tempParam = ci4.cameraNo;
				param.append(TextUtils.isEmpty(param) ? "@cn:" + tempParam
						: "," + tempParam);
			}
		}
		return param.toString();
	}

	/**
	 * Hides all four views, then stretches v over the panel and shows it in front; the mode flag
	 * is copied to all four views because each code path reads it from a different view.
	 */
	private void switchOneScreen(View v) {
		mView1.setVisibility(View.GONE);
		mView2.setVisibility(View.GONE);
		mView3.setVisibility(View.GONE);
		mView4.setVisibility(View.GONE);
		RelativeLayout.LayoutParams rps = (RelativeLayout.LayoutParams) v.getLayoutParams();
		rps.width = RelativeLayout.LayoutParams.FILL_PARENT;
		rps.height = RelativeLayout.LayoutParams.FILL_PARENT;
		v.setLayoutParams(rps);
		v.setVisibility(View.VISIBLE);
		v.bringToFront();
		line_h.setVisibility(View.GONE);
		line_v.setVisibility(View.GONE);
		ll_control_sp.setVisibility(View.VISIBLE);
		ll_control_yp.setVisibility(View.GONE);
		mView1.isFourScreen = false;
		mView2.isFourScreen = false;
		mView3.isFourScreen = false;
		mView4.isFourScreen = false;
	}

	/**
	 * Shows all four views and shrinks v back to a cell; the margin is chosen from the selected
	 * view rather than from v, so v must be the selected view, as every caller here ensures.
	 */
	private void switchFourScreen(View v) {
		mView1.setVisibility(View.VISIBLE);
		mView2.setVisibility(View.VISIBLE);
		mView3.setVisibility(View.VISIBLE);
		mView4.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams rps = (RelativeLayout.LayoutParams) v.getLayoutParams();
		rps.width = small_width;
		rps.height = small_height;
		MonitorView mView = getSelectedView();
		if (mView == mView1) {
			rps.setMargins(0, 0, 0, 0);
		} else if (mView == mView2) {
			rps.setMargins(-1, 0, 0, 0);
		} else if (mView == mView3) {
			rps.setMargins(0, -1, 0, 0);
		} else {
			// The final branch covers view 4, and also a null selection.
			rps.setMargins(-1, -1, 0, 0);
		}
		v.setLayoutParams(rps);
		line_h.setVisibility(View.VISIBLE);
		line_v.setVisibility(View.VISIBLE);
		ll_control_sp.setVisibility(View.GONE);
		ll_control_yp.setVisibility(View.VISIBLE);
		mView1.isFourScreen = true;
		mView2.isFourScreen = true;
		mView3.isFourScreen = true;
		mView4.isFourScreen = true;
	}

	/**
	 * Returns null before loadSmallView has run, after StopPlayReceiver has cleared the views, or
	 * if no view is flagged.
	 */
	private MonitorView getSelectedView() {
		MonitorView view = null;
		if (mView1 == null) {
			view = null;
		} else {
			if (mView1.rectShowing) {
				view = mView1;
			} else if (mView2.rectShowing) {
				view = mView2;
			} else if (mView3.rectShowing) {
				view = mView3;
			} else if (mView4.rectShowing) {
				view = mView4;
			}
		}
		return view;
	}

	/**
	 * Moves one slot forward only when that slot has a camera, otherwise stays put, with no
	 * wrap-around; e.g. view 2 selected and view 3 empty returns view 2, and view 4 always returns
	 * view 4.
	 */
	private MonitorView getNextView() {
		MonitorView view = null;
		if (mView1 == null) {
			view = null;
		} else {
			if (mView1.rectShowing) {
				if (mView2.mViewCamera != null) {
					view = mView2;
				} else {
					view = mView1;
				}
			} else if (mView2.rectShowing) {
				if (mView3.mViewCamera != null) {
					view = mView3;
				} else {
					view = mView2;
				}
			} else if (mView3.rectShowing) {
				if (mView4.mViewCamera != null) {
					view = mView4;
				} else {
					view = mView3;
				}
			} else if (mView4.rectShowing) {
				view = mView4;
			}
		}

		return view;
	}

	/**
	 * Mirror of getNextView going backwards: one slot back only if that slot has a camera, and
	 * view 1 stays on view 1.
	 */
	private MonitorView getPreView() {
		MonitorView view = null;
		if (mView1 == null) {
			view = null;
		} else {
			if (mView1.rectShowing) {
				view = mView1;
			} else if (mView2.rectShowing) {
				if (mView1.mViewCamera != null) {
					view = mView1;
				} else {
					view = mView2;
				}
			} else if (mView3.rectShowing) {
				if (mView2.mViewCamera != null) {
					view = mView2;
				} else {
					view = mView3;
				}
			} else if (mView4.rectShowing) {
				if (mView3.mViewCamera != null) {
					view = mView3;
				} else {
					view = mView4;
				}
			}
		}

		return view;
	}

	@Override
	public void onApplicationLoaded(ILogicObj obj, IApplication.LogicType type) {
		super.onApplicationLoaded(obj, type);
	}

	@Override
	public void onApplicationError(ErrorInfo obj, IApplication.LogicType type) {
		super.onApplicationError(obj, type);
	}

	/**
	 * Looks the serial number up through indexOf with a probe CameraClientInfo, so the match
	 * follows CameraClientInfo's equality; returns the list entry only when its status is
	 * CAMERA_STATUS_ONLINE, otherwise null.
	 */
	private CameraClientInfo getConfigedIndex(String serNo) {
		CameraClientInfo temp = new CameraClientInfo(serNo);
		int index = mCameraList.indexOf(temp);
		if (index < 0 || mCameraList.size() <= index) {
			return null;
		} else {
			CameraClientInfo info = mCameraList.get(index);
			if (info != null && info.status == CAMERA_STATUS_ONLINE) {
				return info;
			} else {
				return null;
			}
		}
	}

	/**
	 * Removes each given camera from the list getCameraList returns, so cameras already placed
	 * from the stored config are not picked again to fill empty slots.
	 */
	private ArrayList<CameraClientInfo> getTheCameraList(
			CameraClientInfo... infos) {
		ArrayList<CameraClientInfo> cameraList = getCameraList();
		if (infos != null && infos.length > 0) {
			for (CameraClientInfo info : infos) {
				cameraList.remove(info);
			}
			return cameraList;
		} else {
			return cameraList;
		}
	}

	/**
	 * Takes slots 1 to 4 from the stored config when those cameras are online, fills empty slots
	 * in order from the candidates returned by getTheFirstCount with a limit of 4, saves the
	 * arrangement and builds the views. E.g. config first=X online, second=Y offline, candidates
	 * A, B, C, D: slots become X, A, B, C.
	 */
	private void initCameras() {
		CameraClientInfo info1 = null, info2 = null, info3 = null, info4 = null;
		UserConfig config = monitorDB.config_select(AppUser.name);
		if (config != null) {
			info1 = getConfigedIndex(config.first);
			info2 = getConfigedIndex(config.second);
			info3 = getConfigedIndex(config.third);
			info4 = getConfigedIndex(config.fourth);
		}
		ArrayList<CameraClientInfo> theCameraList = getTheCameraList(info1,
				info2, info3, info4);
		/***************** 数据库有配置 **************/
		ArrayList<CameraClientInfo> infos = getTheFirstCount(theCameraList, 4);

		// Slot 1 decides the initial selection and title, matching loadSmallView selecting view 1.
		if (info1 != null) {
			selectedCamera = info1;
			tv_title.setText(info1.name);
		} else {
			if (infos.size() >= 1) {
				info1 = infos.get(0);
				selectedCamera = info1;
				tv_title.setText(info1.name);
				infos.remove(0);
			} else {
				tv_title.setText(R.string.please_select_device);
			}
		}
		showAlarmBtnStatus(info1 != null && info1.alarmStatus == 1);

		if (info2 == null && infos.size() >= 1) {
			info2 = infos.get(0);
			infos.remove(0);
		}
		if (info3 == null && infos.size() >= 1) {
			info3 = infos.get(0);
			infos.remove(0);
		}
		if (info4 == null && infos.size() >= 1) {
			info4 = infos.get(0);
			infos.remove(0);
		}
		// Storing the filled-in slots makes the next start reuse the same arrangement.
		monitorDB.config_update(new UserConfig(AppUser.name, info1, info2,
				info3, info4));
		// 初始化视图
		loadSmallView(info1, info2, info3, info4);
	}

	/**
	 * Logs the action, then in four-view mode starts or stops all four views depending on whether
	 * the selected one plays, and in single-view mode only the selected view, before syncing the
	 * buttons and video icon.
	 */
	private void playOrPause() {
		MonitorView view = getSelectedView();
		if (view != null) {
			if (view.mViewCamera != null) {
				// The negated mode flag makes the log list all four cameras in grid mode and only
				// the selected one in single mode; "@va:" is 0 when stopping and 1 when starting,
				// e.g. "@cn:A,B@va:0".
				String param = getCameraNos(!view.isFourScreen) + "@va:"
						+ (view.isPlaying ? 0 : 1);
				saveLog("play", param);
			}
			if (view.isFourScreen) {
				if (view.isPlaying) {
					// stopPlay skips views without a camera or not playing, so mixed states in the
					// grid are handled.
					stopPlay(false, mView1, mView2, mView3, mView4);
				} else {
					startPlay(mView1, mView2, mView3, mView4);
				}
			} else {
				if (view.isPlaying) {
					// Local recording is stopped before the stream that feeds it.
					stopVideo(view);
					view.stopPlay();
				} else {
					view.startPlay();
				}
			}
		} else {
			showToast(false, "view为空", Toast.LENGTH_SHORT);
		}
		if (view != null && view.isPlaying) {
			ll_monitor_play.setVisibility(View.GONE);
			ll_monitor_pause.setVisibility(View.VISIBLE);
		} else {
			ll_monitor_play.setVisibility(View.VISIBLE);
			ll_monitor_pause.setVisibility(View.GONE);
		}
		updateVideoIcon();
	}

	/**
	 * Does nothing when no camera is selected; otherwise logs the action and forwards it to the
	 * selected view.
	 */
	private void sendCommand(String action) {
		if (selectedCamera != null) {
			saveActionLog(selectedCamera.cameraNo, action);
			MonitorView view = getSelectedView();
			view.sendCommand(action);
		}
	}

	private void saveActionLog(String cameraNo, String action) {
		int act = 1;
		if (action.equals(ACTION_UP)) {
			act = 1;
		} else if (action.equals(ACTION_RIGHT)) {
			act = 2;
		} else if (action.equals(ACTION_DOWN)) {
			act = 3;
		} else if (action.equals(ACTION_LEFT)) {
			act = 4;
		} else if (action.equals(ACTION_ZOOM)) {
			act = 5;
		} else if (action.equals(ACTION_NARROW)) {
			act = 6;
		} else if (action.equals(ACTION_FOCUSOUT)) {
			act = 7;
		} else if (action.equals(ACTION_FOCUSIN)) {
			act = 8;
		}
		if (act < 5) {
			saveLog("ipc_move", "@cn:" + cameraNo + "@va:" + act);
		} else {
			act -= 4;
			saveLog("ipc_pic", "@cn:" + cameraNo + "@va:" + act);
		}
	}

	/**
	 * true opens the control panel and shows the close icon, false hides it.
	 */
	private void showControl(boolean flag) {
		if (flag) {
			iv_open_contorl.setImageResource(R.drawable.icon_close_control);
			ll_control.setVisibility(View.VISIBLE);
		} else {
			iv_open_contorl.setImageResource(R.drawable.icon_open_control);
			ll_control.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the base handling first, then shows the newly selected camera through switchCamera.
	 */
	@Override
	protected void onSelectedCameraChanged() {
		super.onSelectedCameraChanged();
		switchCamera();
	}

	public static void nextView() {
	}

	/**
	 * If selectedCamera already sits on a view, that view becomes selected; in single mode the
	 * current view first goes back to a grid cell so the new one can be enlarged. Otherwise the
	 * selected view's stream and recording stop, its camera is cleared, the calling thread pauses
	 * one second, the view is loaded with selectedCamera, and all four slots are saved.
	 */
	public void switchCamera() {
		MonitorView currentSelectedView = getSelectedView();
		if (currentSelectedView != null) {
			MonitorView willSelectView = getWillSelectView(mView1, mView2,
					mView3, mView4);
			if (willSelectView == null) {
				if (currentSelectedView.mViewCamera != null) {
					stopVideo(currentSelectedView);
					currentSelectedView.stopPlay();
					updateVideoIcon();
					currentSelectedView.mViewCamera = null;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				currentSelectedView.ready(selectedCamera, false);
				monitorDB.config_update(new UserConfig(AppUser.name, mView1 != null ? mView1.mViewCamera : null, mView2 != null ? mView2.mViewCamera
						: null, mView3 != null ? mView3.mViewCamera : null, mView4 != null ? mView4.mViewCamera : null));
			} else {
				// In grid mode selecting is enough; in single mode the layout passes through
				// four-view mode so the old view's size is restored before the new one fills the
				// panel.
				if (currentSelectedView.isFourScreen) {
					checkTheView(willSelectView);
				} else {
					switchFourScreen(currentSelectedView);
					checkTheView(willSelectView);
					switchOneScreen(willSelectView);
				}
			}
		}

	}

	/**
	 * The base class handles the click first, then the id picks the action.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_control_fd:
			sendCommand(ACTION_ZOOM);
			break;
		case R.id.ll_control_sx:
			sendCommand(ACTION_NARROW);
			break;
		case R.id.ll_control_yj:
			sendCommand(ACTION_FOCUSOUT);
			break;
		case R.id.ll_control_jj:
			sendCommand(ACTION_FOCUSIN);
			break;
		// Both screen-switch buttons toggle the mode around the selected view and close the
		// control panel.
		case R.id.ll_control_sp:
		case R.id.ll_control_yp:
			switchScreen(getSelectedView());
			showControl(false);
			break;
		case R.id.iv_control_up:
			sendCommand(ACTION_UP);
			break;
		case R.id.iv_control_down:
			sendCommand(ACTION_DOWN);
			break;
		case R.id.iv_control_left:
			sendCommand(ACTION_LEFT);
			break;
		case R.id.iv_control_right:
			sendCommand(ACTION_RIGHT);
			break;
		case R.id.ll_monitor_play:
			playOrPause();
			break;
		case R.id.ll_monitor_pause:
			playOrPause();
			break;
		// Opens CameraDetailAct only for a selected view with a camera whose status is not
		// negative and whose chosen auth code, serial and nvrAddress pass isNotNull; isP2DMode
		// decides whether p2pAuthCode or authCode is passed on.
		case R.id.ll_monitor_camera_detail:
			MonitorView sView = getSelectedView();
			if (sView == null || sView.mViewCamera == null) {
				showToast(false, "当前摄像头不可用", Toast.LENGTH_SHORT);
			} else {
				selectedCamera = sView.mViewCamera;
				String authCode;
				if (selectedCamera.isP2DMode) {
					authCode = selectedCamera.p2pAuthCode;
				} else {
					authCode = selectedCamera.authCode;
				}
				if (selectedCamera == null || selectedCamera.status < 0
						|| !isNotNull(authCode, selectedCamera.cameraNo, selectedCamera.nvrAddress)) {
					showToast(false, "当前摄像头不可用", Toast.LENGTH_SHORT);
				} else {
					Intent detailIntent = new Intent(this, CameraDetailAct.class);
					detailIntent.putExtra("name", selectedCamera.name);
					detailIntent.putExtra("authCode", authCode);
					detailIntent.putExtra("cameraNo", selectedCamera.cameraNo);
					detailIntent.putExtra("nvrAddress", selectedCamera.nvrAddress);
					startActivity(detailIntent);
				}
			}
			break;
		case R.id.ll_open_contorl:
			// Toggles the control panel from its current visibility.
			showControl(ll_control.isShown() ? false : true);
			break;
		// Toggles the view's own isRecording state and switches the record icon to match.
		case R.id.rl_record:
			MonitorView recordView = getSelectedView();
			if (recordView.isRecording) {
				recordView.stopRecord();
				iv_record.setImageResource(R.drawable.icon_record_normal);
			} else {
				iv_record.setImageResource(R.drawable.icon_record_clicked);
				recordView.startRecord();
			}
			break;
		case R.id.rl_camera:
			takeSnapshot();
			break;
		// Local video recording starts only while the selected view plays; a second press stops it
		// through stopVideo. A ticker thread posts to timeHandler every 500 ms while isVideoing
		// stays true.
		case R.id.rl_vedio: {
			MonitorView mv = getSelectedView();
			if (mv != null) {
				CameraClientInfo ci = mv.mViewCamera;
				if (ci != null) {
					saveLog("local_record", "@cn:" + ci.cameraNo);
					if (mv.isPlaying) {
						// 正在录像
						if (isVideoing) {
							stopVideo(mv);
						} else {
							isVideoing = true;
							videoingView = mv;
							iv_vedio.setImageResource(R.drawable.icon_vedio2);
							mv.startRecVideo();
							tv_rec_time.setVisibility(View.VISIBLE);
							new Thread() {
								public void run() {
									while (isVideoing) {
										try {
											sleep(500);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										timeHandler.sendEmptyMessage(0);
									}
									timeValue = 0;
								};
							}.start();
						}
					}
				}
			}
			break;
		}
		// Remembers the view in mSetView, marks setAlarming, shows progress text for the current
		// state and requests the opposite state; the answer comes back as a
		// "SET_ALARM_CALL_BACK_MONITOR" broadcast to SetAlarmCB.
		case R.id.btn_alarm:
			mSetView = getSelectedView();
			if (mSetView != null && mSetView.mViewCamera != null) {
				// online is enough, as on the camera list: P2P cameras have no SIP address, P2D ones
				// carry p2pAuthCode; setAlarm reports incomplete data as a failed answer
				if (mSetView.mViewCamera.status == CAMERA_STATUS_ONLINE) {
					setAlarming = true;
					showLoading(mSetView.mViewCamera.alarmStatus == 1 ? getStringByResId(R.string.cf_ing)
							: getStringByResId(R.string.bf_ing));
					mMonitorView.setAlarm(mSetView.mViewCamera,
							(mSetView.mViewCamera.alarmStatus != 1));
				} else {
					showToast(false, "设备离线", Toast.LENGTH_SHORT);
				}
			} else {
				showToast(false, "暂无设备", Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	/**
	 * Stops local recording only when mView is the view recording; for any other view it prints a
	 * message and recording continues. Views without a camera or not playing are ignored.
	 */
	private void stopVideo(MonitorView mView) {
		if (mView != null && mView.mViewCamera != null && mView.isPlaying) {
			if (isVideoing) { // 判断时候在录像，在录则判断是否相同
				if (videoingView != null && videoingView.equals(mView)) {
					isVideoing = false;
					iv_vedio.setImageResource(R.drawable.icon_vedio1);
					tv_rec_time.setVisibility(View.INVISIBLE);
					mView.stopRecVideo();
				} else {
					System.out.println("录像与view不匹配，不能停止录像！");
				}
			}
		}
	}

	/**
	 * Sets the video icon from the selected view: stopped gives icon_vedio3, playing with nothing
	 * recording gives icon_vedio1, and icon_vedio2 or icon_vedio3 depending on whether that view
	 * is the one recording.
	 */
	private void updateVideoIcon() {
		MonitorView mView = getSelectedView();
		if (mView != null && mView.isPlaying) {
			if (isVideoing) {
				if (videoingView != null && videoingView.equals(mView)) {
					iv_vedio.setImageResource(R.drawable.icon_vedio2);
				} else {
					iv_vedio.setImageResource(R.drawable.icon_vedio3);
				}
			} else {
				iv_vedio.setImageResource(R.drawable.icon_vedio1);
			}
		} else {
			iv_vedio.setImageResource(R.drawable.icon_vedio3);
		}
	}

	/**
	 * Stops local recording when leaving the screen, but only if the selected view is the one
	 * recording.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		stopVideo(getSelectedView());
	}

	/**
	 * Unregisters the four receivers from findViewById and stops every view still playing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mStopPlayReceiver);
		unregisterReceiver(mSwitchViewReceiver);
		unregisterReceiver(mSetAlarmCB);
		unregisterReceiver(mNetChangedReceiver);
		stopPlay(false, mView1, mView2, mView3, mView4);
	}

	/**
	 * Stops each view that has a camera and plays, stopping its recording first; with needAdd true
	 * the stopped views go into tempViews so onResume restarts them.
	 */
	public void stopPlay(boolean needAdd, MonitorView... views) {
		for (MonitorView view : views) {
			if (view != null && view.mViewCamera != null && view.isPlaying) {
				if (needAdd) {
					tempViews.add(view);
				}
				stopVideo(view);
				view.stopPlay();
			}
		}
		updateVideoIcon();
	}

	/**
	 * Calls startPlay on every non-null view, including ones without a camera, then syncs the
	 * video icon.
	 */
	public void startPlay(MonitorView... views) {
		for (MonitorView view : views) {
			if (view != null) {
				view.startPlay();
			}
		}
		updateVideoIcon();
	}

	/**
	 * List form used by onResume for the views remembered in tempViews.
	 */
	public void startPlay(ArrayList<MonitorView> views) {
		for (MonitorView view : views) {
			if (view != null) {
				view.startPlay();
			}
		}
		updateVideoIcon();
	}

	/**
	 * Views stopped by stopPlay with needAdd true, waiting for onResume to restart them.
	 */
	private ArrayList<MonitorView> tempViews = new ArrayList<MonitorView>();

	/**
	 * Takes the bitmap the selected view holds in tempBitmap, only while it plays; the success
	 * toast appears before the file is written, and a write failure is reported later by
	 * saveErrorHandler.
	 */
	private void takeSnapshot() {
		MonitorView view = getSelectedView();
		if (view != null && view.mViewCamera != null && view.isPlaying) {
			if (view.mViewCamera != null) {
				saveLog("local_snap", "@cn:" + view.mViewCamera.cameraNo);
			}
			Bitmap snapshotBitmap = view.tempBitmap;
			if (snapshotBitmap == null) {
				showToast(false, R.string.snapshot_fail, Toast.LENGTH_SHORT);
			} else {
				showToast(true, "截图成功", Toast.LENGTH_SHORT);
				saveToFile(snapshotBitmap);
			}
		}
	}

	/**
	 * Writes the bitmap as a PNG named by the current time in milliseconds into
	 * DiskManager.SNAPSHOT_PATH, creating only the last directory level with mkdir; success posts
	 * the File to saveSuccHandler, and any exception posts to saveErrorHandler.
	 */
	public void saveToFile(final Bitmap bitmap) {
		new Thread() {
			public void run() {
				try {
					File dirFile = new File(DiskManager.SNAPSHOT_PATH);
					if (!dirFile.exists()) {
						dirFile.mkdir();
					}
					String fileName = dirFile.getAbsolutePath() + "/"
							+ String.valueOf(System.currentTimeMillis()) + ".png";
					File file = new File(fileName);
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					// The finally closes the stream even when compressing fails, and the exception
					// still reaches the outer catch.
					try {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
					} finally {
						fos.close();
					}
					Message msg = Message.obtain();
					msg.obj = file;
					saveSuccHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					saveErrorHandler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	/**
	 * Asks the media scanner to index the new file so it shows up in media stores.
	 */
	private Handler saveSuccHandler = new Handler() {
		public void handleMessage(Message msg) {
			File file = (File) msg.obj;
			Uri fileUri = Uri.fromFile(file);
			Intent scanIntent = new Intent(
					"android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri);
			MonitorAct.this.sendBroadcast(scanIntent);
		};
	};

	private Handler saveErrorHandler = new Handler() {
		public void handleMessage(Message msg) {
			showToast(false, R.string.save_snapshot_fail, Toast.LENGTH_SHORT);
		};
	};

	/**
	 * Shows a title-only dialog and dismisses it after two seconds through alertHandler; the
	 * handler dismisses whichever dialog alert refers to at that moment.
	 */
	public void showResult(int resId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(resId);
		alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();

		new Thread() {
			public void run() {
				try {
					sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				alertHandler.sendEmptyMessage(0);
			};
		}.start();
	}

	/**
	 * On press the pressed direction is highlighted with its label; on release a thread waits 100
	 * ms and posts to controlHandler to restore the panel. Returning false lets the click go on to
	 * onClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.iv_control_up:
				rl_control_bg
						.setBackgroundResource(R.drawable.icon_control_panel_selected_up);
				tv_control_desc.setText("上移");
				break;
			case R.id.iv_control_down:
				rl_control_bg
						.setBackgroundResource(R.drawable.icon_control_panel_selected_down);
				tv_control_desc.setText("下移");
				break;
			case R.id.iv_control_left:
				rl_control_bg
						.setBackgroundResource(R.drawable.icon_control_panel_selected_left);
				tv_control_desc.setText("左移");
				break;
			case R.id.iv_control_right:
				rl_control_bg
						.setBackgroundResource(R.drawable.icon_control_panel_selected_right);
				tv_control_desc.setText("右移");
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			new Thread() {
				public void run() {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					controlHandler.sendEmptyMessage(0);
				};
			}.start();
			break;
		}
		return false;
	}

	/**
	 * Routes every given view's clicks to this activity's onClick.
	 */
	private void setClickListener(View... views) {
		for (View view : views) {
			view.setOnClickListener(this);
		}
	}

	private void setTouchListener(View... views) {
		for (View view : views) {
			view.setOnTouchListener(this);
		}
	}

	/**
	 * A first back press calls hideToBack and is still passed on to the base class; repeated key
	 * events skip hideToBack.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			hideToBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Callbacks from the tap detector in registerMyClickListener.
	 */
	public interface MyClickListener {
		public void OnSingleClick(View v);

		public void OnDoubleClick(View v);
	}

	/**
	 * A single tap selects the view; a double tap also closes the control panel and toggles screen
	 * mode around it, unless isHuoDongAccount is set.
	 */
	private MyClickListener mClickListener = new MyClickListener() {
		@Override
		public void OnSingleClick(View v) {
			checkTheView(v);
		}

		@Override
		public void OnDoubleClick(View v) {
			if (!isHuoDongAccount) {
				showControl(false);
				checkTheView(v);
				switchScreen(v);
			}
		}
	};

	/**
	 * Each view gets its own waitDouble flag. The first tap clears it and starts a 250 ms timer
	 * thread; a second tap before it fires restores the flag and calls OnDoubleClick at once, so
	 * the timer sends nothing. E.g. taps at 0 and 180 ms give a double click, one tap gives a
	 * single click at about 250 ms. The inner Handler is built on the calling thread, so call this
	 * from the main thread.
	 */
	public static void registerMyClickListener(View view,
			final MyClickListener listener) {
		if (listener != null) {
			view.setOnClickListener(new View.OnClickListener() {
				// 是否按过（发过单击）
				boolean waitDouble = true;

				@Override
				public void onClick(final View v) {
					if (waitDouble) {
						// 设不可单击
						waitDouble = false;

						new Thread() {
							// 如果double_CLICK_TIME毫秒后
							@Override
							public void run() {
								try {
									Thread.sleep(DOUBLE_CLICK_TIME);
								} catch (InterruptedException e) {
									e.printStackTrace();

								}

								// 没被双击就发单击信号
								if (!waitDouble) {
									waitDouble = true;
									Message msg = handler.obtainMessage();
									msg.obj = v;
									handler.sendMessage(msg);
								}
							}

						}.start();
					} else {
						// 第二下双击
						waitDouble = true;
						listener.OnDoubleClick(v);
					}

				}

				// 双击间隔为250毫秒
				private static final int DOUBLE_CLICK_TIME = 250;

				private Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						listener.OnSingleClick((View) msg.obj);
					}
				};
			});
		}
	}

	/**
	 * Clears the flag that switchScreen set, ending the 250 ms lock-out.
	 */
	private Handler switchHandler = new Handler() {
		public void handleMessage(Message msg) {
			MonitorAct.this.switching = false;
		}
	};

	/**
	 * Example: tick 1 makes the text white and shows 0 seconds, tick 2 turns it red, tick 3 shows
	 * 1 second in white, so the time advances once a second while the colour alternates every half
	 * second.
	 */
	private Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			timeValue++;
			if (timeValue % 2 == 0) {
				tv_rec_time.setTextColor(Color.RED);
			} else {
				tv_rec_time.setTextColor(Color.WHITE);
				tv_rec_time.setText(getTimeStr(timeValue / 2));
			}
		};
	};

	/**
	 * Clears setAlarming and hands the result to the main thread; a missing "isOk" extra defaults
	 * to 0 and counts as failure.
	 */
	class SetAlarmCB extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			setAlarming = false;
			int isOk = intent.getIntExtra("isOk", 0);
			setAlarmHandler.sendEmptyMessage(isOk);
		}
	}

	/**
	 * On success (what == 1) flips alarmStatus between 0 and 1, stores it by camera id, updates
	 * the buttons and picks the toast text from the new state; any other value shows the error.
	 * mSetView must still hold the view from the btn_alarm click.
	 */
	private Handler setAlarmHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mSetView.mViewCamera.alarmStatus = mSetView.mViewCamera.alarmStatus == 1 ? 0
						: 1;
				monitorDB.camera_updateAlarmStatus(mSetView.mViewCamera.id,
						mSetView.mViewCamera.alarmStatus + "");
				showAlarmBtnStatus(mSetView.mViewCamera.alarmStatus == 1 ? true
						: false);
				if (mSetView.mViewCamera.alarmStatus == 1) {
					showToast(true, getStringByResId(R.string.bf_suc),
							Toast.LENGTH_LONG);
				} else {
					showToast(true, getStringByResId(R.string.cf_suc),
							Toast.LENGTH_LONG);
				}
			} else {
				showToast(false, getStringByResId(R.string.set_alarm_err),
						Toast.LENGTH_LONG);
			}
			hideLoading();
		}
	};

	/**
	 * A missing "close" extra counts as true: all views stop and the fields are cleared, so
	 * getSelectedView returns null afterwards. With false the playing views are stopped and
	 * remembered for onResume.
	 */
	class StopPlayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isClose = intent.getBooleanExtra("close", true);
			if (isClose) {
				stopPlay(false, mView1, mView2, mView3, mView4);
				mView1 = null;
				mView2 = null;
				mView3 = null;
				mView4 = null;
			} else {
				stopPlay(true, mView1, mView2, mView3, mView4);
			}
		}
	}

	/**
	 * Picks the next or previous slot (a missing "isNext" extra counts as next); if it has a
	 * camera, switchCamera finds that view by serial and selects it. The views must be built,
	 * since the chosen view is dereferenced.
	 */
	class SwitchViewReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isNext = intent.getBooleanExtra("isNext", true);
			MonitorView view = isNext ? getNextView() : getPreView();
			selectedCamera = view.mViewCamera;
			if (selectedCamera != null) {
				tv_title.setText(selectedCamera.name);
				onSelectedCameraChanged();
			}
		}
	}

	/**
	 * For each view with a camera, stops recording and playback, reloads its CameraClientInfo by
	 * serial through getCameraInfo and readies it again with true, then syncs the buttons and
	 * icon.
	 */
	private void startNewPlay(MonitorView... views) throws Exception {
		if (views != null && views.length > 0) {
			for (MonitorView view : views) {
				if (view != null && view.mViewCamera != null) {
					stopVideo(view);
					view.stopPlay();
					CameraClientInfo cameraInfo = getCameraInfo(view.mViewCamera.cameraNo);
					view.mViewCamera = cameraInfo;
					view.ready(cameraInfo, true);
				}
			}
		}
		updateStopStatus();
		updateVideoIcon();
	}

	/**
	 * Refreshes each view's CameraClientInfo by serial without stopping or restarting playback.
	 */
	private void updateTheView(MonitorView... views) throws Exception {
		if (views != null && views.length > 0) {
			for (MonitorView view : views) {
				if (view != null && view.mViewCamera != null) {
					CameraClientInfo cameraInfo = getCameraInfo(view.mViewCamera.cameraNo);
					view.mViewCamera = cameraInfo;
				}
			}
		}
		updateStopStatus();
		updateVideoIcon();
	}

	/**
	 * Needs a selected view; shows pause while it plays and play otherwise.
	 */
	private void updateStopStatus() {
		MonitorView selectedView = getSelectedView();
		if (selectedView.isPlaying) {
			ll_monitor_play.setVisibility(View.GONE);
			ll_monitor_pause.setVisibility(View.VISIBLE);
		} else {
			ll_monitor_play.setVisibility(View.VISIBLE);
			ll_monitor_pause.setVisibility(View.GONE);
		}
	}

	/**
	 * When mNetChanged is set, clears it, stops all views and rebuilds their streams; otherwise it
	 * only refreshes camera info. needChangeing additionally triggers initOption. Any exception is
	 * printed and the broadcast is dropped.
	 */
	class NetChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (mNetChanged) {
					mNetChanged = false;
					stopPlay(false, mView1, mView2, mView3, mView4);
					startNewPlay(mView1, mView2, mView3, mView4);
				} else {
					updateTheView(mView1, mView2, mView3, mView4);
				}
				if (needChangeing) {
					needChangeing = false;
					mNetChanged = false;
					initOption();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posted by the thread in showResult two seconds after the dialog appears.
	 */
	private Handler alertHandler = new Handler() {
		public void handleMessage(Message msg) {
			alert.dismiss();
		}
	};

	/**
	 * Restores the plain panel and empties the label after a direction button is released.
	 */
	private Handler controlHandler = new Handler() {
		public void handleMessage(Message msg) {
			rl_control_bg
					.setBackgroundResource(R.drawable.icon_control_panel);
			tv_control_desc.setText("");
		}
	};

	/**
	 * Turns elapsed seconds into HH:mm:ss by treating them as an offset from the epoch; e.g. 3725
	 * gives "01:02:05".
	 */
	private String getTimeStr(int value) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(value * 1000);
		// elapsed time, so formatted in UTC whatever the phone's zone
		hsdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return hsdf.format(c.getTime());
	}

	/**
	 * Shared by all calls to getTimeStr, which sets its time zone before each format.
	 */
	private SimpleDateFormat hsdf = new SimpleDateFormat("HH:mm:ss",
			Locale.getDefault());

	/**
	 * True from the alarm button press until SetAlarmCB receives the answer.
	 */
	public static boolean setAlarming = false;
	/**
	 * A camera handed over for display; onResume selects it through switchCamera once the camera
	 * list is loaded, then clears it.
	 */
	public static CameraClientInfo mParamCamera;
}
