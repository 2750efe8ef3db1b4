/*
 * Base screen for the monitor app: it gives every subclass a shared setup path, a top bar, toast
 * and loading helpers, and one static refresh pass that rebuilds the NVR and camera lists. The
 * pass runs as a chain of asynchronous steps. It pings the server and logs in for an auth code (or
 * reuses one it already has), then fetches the NVR list. Next it probes each NVR's inner and outer
 * address, authenticates to each reachable NVR and fetches its cameras. Finally it writes
 * everything to MonitorDB and either opens the next screen or broadcasts that loading finished.
 * The steps share static state (subAct, mNvrList, mCameraList, mTempIndex, isGetNews) and depend
 * on being called in that order, with each network reply arriving in onApplicationLoaded or
 * onApplicationError.
 */
package com.selbenix.monitor.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbenix.mobile.util.zip.QMZipUtil;
import com.selbenix.monitor.R;
import com.selbenix.monitor.bean.CameraClientInfo;
import com.selbenix.monitor.bean.NvrClientInfo;
import com.selbenix.monitor.model.Camera;
import com.selbenix.monitor.receiver.KillReceiver;
import com.selbenix.monitor.util.Logger;
import com.selbenix.monitor.util.StreamTools;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.IApplication.LogicType;
import com.selbenix.pocketdisk.interfaces.IApplicationListener;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.Application;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.selbenix.pocketdisk.model.LoginInfo;
import com.selbenix.pocketdisk.model.NvrAuthInfo;
import com.selbenix.pocketdisk.model.NvrCameraListBeanListInfo;
import com.selbenix.pocketdisk.model.NvrCameraListInfo;
import com.selbenix.pocketdisk.model.ObtainAuthCodeInfo;
import com.selbenix.pocketdisk.util.AppConfig;
import com.selbenix.pocketdisk.util.AppUser;
import com.galromex.manage.resource.bean.CameraBean;
import com.galromex.manage.resource.bean.NvrCameraListBean;
import com.galromex.manage.resource.bean.NvrCameraListBeanList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses supply the five abstract hooks, which initView calls in a fixed order from onCreate.
 * All list, dialog and toast state is static, so every open screen shares it. subAct points at the
 * screen created or resumed most recently, and the static callbacks use it both as Context and as
 * the result listener.
 */
@SuppressLint("HandlerLeak")
public abstract class BaseAct extends Activity implements View.OnClickListener, IApplicationListener {
	
	private static final String TAG = "Monitor_BaseAct";
	protected static boolean needCheckVersion = true;

	/**
	 * Called first in initView, before the top bar is looked up, so it must set the content view
	 * that holds rl_topbar.
	 */
	protected abstract void loadViewLayout(Bundle savedInstanceState);

	/**
	 * Runs after the shared top bar fields are bound and hidden, so a subclass can look up its own
	 * views and decide which top buttons to show.
	 */
	protected abstract void findViewById();

	/**
	 * Runs after findViewById, so listeners can be attached to views that are already bound.
	 */
	protected abstract void setListener();

	/**
	 * Last setup hook; every view and listener is in place when it runs.
	 */
	protected abstract void processLogic();

	/**
	 * The returned screen is stored into subAct by initView and again by onResume, so it should
	 * return this.
	 */
	protected abstract BaseAct getAct();

	private KillReceiver mKillReceiver;
	public static boolean needReloadLog = false;
	/**
	 * Subtracted when sizing the camera popup; stays 0 unless a subclass assigns it.
	 */
	protected static int TOP_BAR_HEIGHT = 0;
	/**
	 * Filled lazily by calcStatusBarHeight and recomputed only while it is still 0 or less.
	 */
	private static int STATUS_BAR_HEIGHT = 0;
	// 日志
	protected static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			 Locale.getDefault());

	/**
	 * Timestamps from System.currentTimeMillis, in milliseconds; they are used only to log how
	 * long each step of the refresh pass took.
	 */
	static long startTimeIDC;
	static long endTimeIDC;

	static long loginIDCStart;
	static long loginIDCEnd;
    //获取摄像头
	static long getCamerasIDCStart;
	static long getCamerasIDCEnd;

	static long getCamerasNvrStart;
	static long getcamerasNvrEnd;

	// 记录轮循多个NVR时间（总时间）
	static long pingNvrStart;
	static long pingNvrEnd;

	static long initNvrStart;
	static long initNvrEnd;

	private static long totalStart;

	private static long totalEnd;

	public static boolean isHuoDongAccount = false;
	// 切换网络变量
	public static boolean mNetChanged = false;
	public static boolean needChangeing = false;

	protected DisplayMetrics mDisplayMetrics;

	// 标识是从登录界面调用初始化列表
	protected static boolean fromLoginAct = false;

	/**
	 * Created when the class loads; it cancels the shared tipsToast when tipToastCancel's timer
	 * thread posts to it.
	 */
	private static Handler toastCancleHandler = new Handler() {
		public void handleMessage(Message msg) {
			tipsToast.cancel();
		};
	};
	/**
	 * Set by goMainAct; at the end of a refresh pass, true sends a RE_START broadcast instead of
	 * navigating to the main screen.
	 */
	protected static boolean isLogined = false;


	/**
	 * Built by initPopupWindow and shared by all screens; onClick and changeCamera assume it
	 * already exists.
	 */
	protected static PopupWindow popupWindow;
	protected static SharedPreferences mSharedPreferences;
	protected static TopCameraAdapter topCameraAdapter;

	/**
	 * 该应用中所有的NVR及其摄像头列表，先从IDC中获取，再从NVR中获取
	 */
	protected static ArrayList<NvrClientInfo> mNvrList = new ArrayList<NvrClientInfo>();
	/*
	 * 展示的摄像头列表
	 */
	public static ArrayList<CameraClientInfo> mCameraList = new ArrayList<CameraClientInfo>();
	/*
	 * 临时摄像头列表
	 */
	private static ArrayList<CameraClientInfo> tempCameraList = new ArrayList<CameraClientInfo>();
	/**
	 * True while a refresh pass is running. onClick and initOption set it; the end of
	 * getNewestList and pingIDCHandler clear it.
	 */
	public static boolean isGetNews = false;
	/**
	 * 临时nvr索引
	 */
	protected static int mTempIndex = -1;
	/** 是否ping IDC成功 **/
	private static boolean pingIdcSuccess = false;
	/**
	 * Set at the end of a pass: true when no camera survived, which sends the user to the device
	 * page instead of the camera view.
	 */
	private static boolean goToDevPage = false;
	/**
	 * Held as strings because they come from SharedPreferences; pingInterface parses them with
	 * Integer.parseInt, so a non-numeric value throws inside its try and the ping simply counts as
	 * failed.
	 */
	private static String innerTimeout = "1000";
	private static String innerSo = "200";
	private static String outerTimeout = "5000";
	private static String outerSo = "5000";

	/**
	 * Defaults used when the "setting" preferences have no stored value, in milliseconds: 1000 ms
	 * connect and 200 ms read on the inner network, 5000 ms each on the outer.
	 */
	protected static final String INNER_TIMEOUT_STRING = "1000";
	protected static final String INNER_SO_STRING = "200";
	protected static final String OUTER_TIMEOUT_STRING = "5000";
	protected static final String OUTER_SO_STRING = "5000";
	protected static final String KEY_INNER_TIMEOUT = "inner_timeout";
	protected static final String KEY_INNER_SO = "inner_so";
	protected static final String KEY_OUTER_TIMEOUT = "outer_timeout";
	protected static final String KEY_OUTER_SO = "outer_so";

	// 摄像头状态
	public static final int CAMERA_STATUS_ONLINE = 1;
	public static final int CAMERA_STATUS_OFFLINE = 0;
	public static final int CAMERA_STATUS_ERROR = -1;

	/**
	 * Ping outcomes are carried as Message.what, so the handlers compare msg.what against these
	 * values.
	 */
	public static final int PING_RESULT_SUC = 1;
	public static final int PING_RESULT_ERR = -1;
	/**
	 * 游客登录
	 */
	protected static final String GUEST_NAME = "guest";
	/**
	 * Account names that are never saved to the account table and are blanked before the login
	 * screen opens, along with GUEST_NAME.
	 */
	protected static final String GUEST_NAME_NEW = "18888888888";
	protected static final String HD_NAME = "13011111111";
	protected static final String GUEST_PWD = "GUEST_PASSWORD_HASH_PLACEHOLDER";
	/**
	 * 当前界面
	 */
	public static BaseAct subAct;
	/**
	 * Created once, by the first onCreate; saveLog and uploadLog need it set before they run.
	 */
	private static LogCache logCache;

	public static MonitorDB monitorDB;
	public static MonitorView mMonitorView;
	public static TipsToast tipsToast;

	/**
	 * Single static loading dialog shared by every screen; showLoading replaces it only when it is
	 * not showing.
	 */
	public static LoadingDialog dialog;
	// 顶部按钮
	protected LinearLayout btn_set;
	protected LinearLayout btn_alarm;
	protected LinearLayout btn_back;
	protected ImageView btn_alarm_ok;
	protected ImageView btn_alarm_not;
	// 顶部当前摄像头按钮
	protected TextView tv_title;
	// 顶部整体
	protected RelativeLayout rl_topbar;
	protected TextView tv_camera_list;
	protected TextView tv_logo;

	/**
	 * 选中的摄像头
	 */
	protected CameraClientInfo selectedCamera;
	protected int selectedId;

	/**
	 * Steps run in this order: config, kill receiver, display metrics, then initView. initView
	 * needs the metrics for popup sizing, and it sets subAct, which the lifecycle log below reads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppConfig.loadAssets(this);
		// Formats each URL template with SERVER_IP and writes the result back into the same static
		// field.
		initAppConfig();
		mKillReceiver = new KillReceiver(BaseAct.this);
		IntentFilter killFilter = new IntentFilter();
		killFilter.addAction("kill");
		// Lets a "kill" broadcast close this screen; onDestroy unregisters it.
		registerReceiver(mKillReceiver, killFilter);
		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		initView(savedInstanceState);
		String className = subAct.getClass().getName();
		// Keeps the text after the last dot, so "com.selbenix.monitor.act.MainAct" gives
		// "MainAct"; a name with no dot gives lastIndexOf -1 and the whole name.
		String simpleName = className.substring(className.lastIndexOf(".")+1, className.length());
		Logger.e("生命周期", simpleName+" onCreate");
		if(logCache==null){
			logCache = LogCache.sharedLogCache(this);
		}
	}

	private void initAppConfig() {
		AppConfig.version = "1.1";
		AppConfig.format = "xml";
		AppConfig.zipnable = false;

		AppConfig.URL_LOGIN = String.format(AppConfig.URL_LOGIN,
				AppConfig.SERVER_IP);
		AppConfig.URL_REGISTER = String.format(AppConfig.URL_REGISTER,
				AppConfig.SERVER_IP);
		AppConfig.URL_APP = String.format(AppConfig.URL_APP,
				AppConfig.SERVER_IP);
		AppConfig.URL_VERSION = String.format(AppConfig.URL_VERSION,
				AppConfig.SERVER_IP);
		AppConfig.REPORT_URL = String.format(AppConfig.REPORT_URL,
				AppConfig.SERVER_IP);
	}

	/**
	 * Each call builds a new Application with the current subAct as listener. Results therefore go
	 * to whichever screen is in front when the request starts, and every step of the pass uses
	 * this method.
	 */
	protected static IApplication getApp() {
		IApplication mApp = new Application();
		mApp.addLogicListener(subAct);
		return mApp;
	}

	/**
	 * Variant for callers that need a listener other than subAct, with data that comes back
	 * through getUserData in the result.
	 */
	protected IApplication getApp(IApplicationListener logicListener,
			Object data) {
		IApplication mApp = new Application();
		mApp.addLogicListener(logicListener);
		mApp.setUserData(data);
		return mApp;
	}

	/**
	 * subAct and monitorDB are set before any hook runs, and the top bar is bound and hidden
	 * before the subclass binds its own views. This lets processLogic show the buttons it needs.
	 */
	private void initView(Bundle savedInstanceState) {
		subAct = getAct();
		monitorDB = MonitorDB.sharedAccountCache(subAct);
		loadViewLayout(savedInstanceState);
		findTopView(subAct);
		hideAllBtn();
		findBottomView(subAct);
		findViewById();
		setListener();
		processLogic();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-points the shared static context at the screen now in front, so later toasts, dialogs
		// and callbacks attach to it.
		subAct = getAct();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate; the shared toast is cancelled so it does not
		// outlive the screen.
		unregisterReceiver(mKillReceiver);
		if(tipsToast!=null){
			tipsToast.cancel();
		}
	}
	
	/**
	 * Returns false as soon as one argument is null or empty, e.g. ("a", "") gives false. With no
	 * arguments the loop never runs and it returns true.
	 */
	public static boolean isNotNull(String... strs) {
		boolean flag=true;
		for (String str : strs) {
			if (TextUtils.isEmpty(str)) {
				flag=false;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * When the layout has no rl_topbar, every top-bar field stays null. showBtnSet, showBtnAlarm
	 * and showPopupWindow then need the subclass to have a top bar before they are called.
	 */
	private void findTopView(BaseAct subAct) {
		rl_topbar=(RelativeLayout) subAct.findViewById(R.id.rl_topbar);
		if (rl_topbar != null) {
			tv_logo=(TextView) subAct.findViewById(R.id.tv_logo);
			tv_camera_list = (TextView) subAct.findViewById(R.id.tv_camera_list);
			tv_title = (TextView) subAct.findViewById(R.id.tv_title);
			btn_set = (LinearLayout) subAct.findViewById(R.id.btn_set);
			btn_alarm = (LinearLayout) subAct.findViewById(R.id.btn_alarm);
			btn_alarm_ok = (ImageView) subAct.findViewById(R.id.btn_alarm_ok);
			btn_alarm_not = (ImageView) subAct.findViewById(R.id.btn_alarm_not);
			btn_back=(LinearLayout) subAct.findViewById(R.id.ll_btn_back);
			tv_camera_list.setOnClickListener(this);
			btn_set.setOnClickListener(this);
			btn_alarm.setOnClickListener(this);
			btn_back.setOnClickListener(this);
		}
	}
		/**
		 * Hides the shared top buttons so that each subclass shows only the ones it needs, through
		 * showNeedView or the showBtn methods.
		 */
		private void hideAllBtn() {
			if (rl_topbar != null) {
				tv_logo.setVisibility(View.GONE);
				tv_camera_list.setVisibility(View.GONE);
				tv_title.setVisibility(View.GONE);
				btn_set.setVisibility(View.GONE);
				btn_alarm.setVisibility(View.GONE);
				btn_back.setVisibility(View.GONE);
			}
		}

		/**
		 * Callers must pass views that are not null; for example, top-bar fields are null on
		 * layouts without a top bar.
		 */
		protected void showNeedView(View... views) {
			for (View view : views) {
				view.setVisibility(View.VISIBLE);
			}
		}

	@Override
	public void onClick(View v) {
		// Handles the top-bar buttons bound in findTopView; other ids fall through with no action.
		switch (v.getId()) {
		case R.id.btn_set:
			Intent intent = new Intent(subAct, SettingAct.class);
			startActivity(intent);
			break;
		case R.id.tv_camera_list:
			// 检测是否符合轮循条件
			Logger.e("轮循取列表", "BaseAct中检查符不符合轮循条件："+(!isGetNews));
			// Only starts a refresh when no pass is already running; the pass counts as running
			// from the ping on, so a second tap before its answer starts none.
			if (!isGetNews) {
				isGetNews = true;
				pingIDC();
			}
			// Toggles the camera list popup. Nothing happens until initPopupWindow has created it,
			// and a tap both starts a refresh and shows the cached list.
			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}else{
					showPopupWindow();
				}
			}
			break;
		case R.id.ll_btn_back:
			// Finishes subAct rather than this; both are the same screen while it is in front.
			subAct.finish();
			break;
		default:
			break;
		}
	}


	private void findBottomView(BaseAct subAct) {
		
	}


	/**
	 * Needs a layout with a top bar, because btn_set is null otherwise.
	 */
	protected void showBtnSet(boolean flag) {
		if (flag) {
			btn_set.setVisibility(View.VISIBLE);
		} else {
			btn_set.setVisibility(View.GONE);
		}
	}

	/**
	 * Same precondition as showBtnSet, for btn_alarm.
	 */
	protected void showBtnAlarm(boolean flag) {
		if (flag) {
			btn_alarm.setVisibility(View.VISIBLE);
		} else {
			btn_alarm.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 		关闭提示信息
	 */
	private static void tipToastCancel(){
		// A background thread sleeps one second, then posts to toastCancleHandler so the cancel
		// runs on the handler's thread. Each toast schedules its own cancel of whatever toast is
		// current at that moment.
		new Thread(){
			public void run() {
				try {
					sleep(1 * 1000);
				} catch (Exception e) {
				}
				toastCancleHandler.sendEmptyMessage(0);
			};
		}.start();
	}

	/**
	 * 		显示提示信息
	 * @param isSuccess
	 * @param resId
	 * @param duration
	 */
	public static void showToast(boolean isSuccess, int resId, int duration) {
		// One TipsToast is reused for the whole app. It is created from subAct on first use; on
		// API levels below 14 it is cancelled before being shown again. Text and icon are set
		// after show, on the same object.
		if (tipsToast != null) {
			if(Build.VERSION.SDK_INT<14){
				tipsToast.cancel();
			}
		} else {
			tipsToast = TipsToast.makeText(subAct, resId, duration);
		}
		tipsToast.show();
		if (isSuccess) {
			tipsToast.setIcon(R.drawable.tips_success);
		} else {
			tipsToast.setIcon(R.drawable.tips_warning);
		}
		tipsToast.setText(resId);
		tipToastCancel();
		
	}

	/**
	 * 		显示提示信息
	 * @param isSuccess
	 * @param msg
	 * @param duration
	 */
	public static void showToast(boolean isSuccess, String msg, int duration) {
		if (tipsToast != null) {
			if(Build.VERSION.SDK_INT<14){
				tipsToast.cancel();
			}
		} else {
			tipsToast = TipsToast.makeText(subAct, msg, duration);
		}
		tipsToast.show();
		if (isSuccess) {
			tipsToast.setIcon(R.drawable.tips_success);
		} else {
			tipsToast.setIcon(R.drawable.tips_warning);
		}
		tipsToast.setText(msg);
		// 时长为10时不自动关闭
		if(duration!=10){
			tipToastCancel();
		}
	}
	
	/**
	 * Uses the two-argument setText and sets no icon.
	 */
	public static void showToast(String msg, int duration) {
		if (tipsToast != null) {
			if(Build.VERSION.SDK_INT<14){
				tipsToast.cancel();
			}
		} else {
			tipsToast = TipsToast.makeText(subAct, msg, duration);
		}
		tipsToast.show();
		tipsToast.setText(true, msg);
		tipToastCancel();
		
	}


	/**
	 * Example height with 1920 px of screen, MainAct.TAG_HEIGHT 120, TOP_BAR_HEIGHT 0 and a 50 px
	 * status bar: 1920 - 120 - 0 - 50 + 10 = 1760 px, at full screen width.
	 */
	protected void initPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.camera_popup, null);
		contentView.setBackgroundResource(R.drawable.bg_popup_list);
		// Measured only while still unknown; a zero reading, such as before the window is laid
		// out, makes the next call measure again.
		if (STATUS_BAR_HEIGHT <= 0) {
			calcStatusBarHeight();
		}
		 int height=(mDisplayMetrics.heightPixels - MainAct.TAG_HEIGHT-TOP_BAR_HEIGHT- STATUS_BAR_HEIGHT+10);
		popupWindow = new PopupWindow(contentView, mDisplayMetrics.widthPixels,height);
		popupWindow.setContentView(contentView);
		ListView lv_popup = (ListView) contentView.findViewById(R.id.lv_popup);
		// Stored in a static field, so the popup shows the camera list of the screen that created
		// it last.
		topCameraAdapter = new TopCameraAdapter(getApplicationContext());

		lv_popup.setAdapter(topCameraAdapter);
		
		// 获取popupwindow焦点
		popupWindow.setFocusable(true);
		// 点击外层popupwindow消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	protected void showPopupWindow() {
		// The adapter gets a copy, so later changes to mCameraList during a refresh do not alter
		// what is on screen until the next show.
		topCameraAdapter.showAllItem(getCameraList());
		popupWindow.showAsDropDown(rl_topbar, 0, 0);
	}

	/**
	 * Returns a new list, empty when mCameraList is null or empty, so callers may modify it
	 * freely.
	 */
	protected ArrayList<CameraClientInfo> getCameraList() {
		ArrayList<CameraClientInfo> cameras = new ArrayList<CameraClientInfo>();
		if (mCameraList != null && mCameraList.size() > 0) {
			for (CameraClientInfo c : mCameraList) {
				cameras.add(c);
			}
			return cameras;
		} else {
			return cameras;
		}
	}

	private void calcStatusBarHeight() {
		Rect frame = new Rect();
		// The top of the visible display frame is the height taken by the status bar.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		STATUS_BAR_HEIGHT = frame.top;
	}

	/**
	 * 描述：切换摄像头
	 *
	 * @param info
	 */
	protected static void changeCamera(CameraClientInfo info) {
		// The selection changes only when nothing is selected yet or the camera number differs.
		// The callback and popup dismissal run even when the same camera is picked again.
		if (subAct.selectedCamera == null
				|| (info != null && !subAct.selectedCamera.cameraNo
						.equals(info.cameraNo))) {
			subAct.selectedCamera = info;
			subAct.tv_title.setText(info.name);
		}
		subAct.onSelectedCameraChanged();
		popupWindow.dismiss();
	}

	/**
	 * Empty hook that subclasses override to react to a camera switch made through changeCamera.
	 */
	protected void onSelectedCameraChanged() {
	}

	/**
	 * 
	 * 描述：摄像头列表错误
	 * 
	 */
	protected void showCameraError() {
		// Shown when no camera list can be obtained; the single button ends the whole process with
		// System.exit.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("获取摄像头列表失败");
		builder.setMessage("获取不到摄像头列表，应用将退出").setCancelable(false)
				.setPositiveButton(R.string.close_app, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						System.exit(0);
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private static void sendMsgToSplash(String msg, boolean flag) {
		// Progress text is broadcast only when PRINT_ABLE is set. With flag true a newline is
		// appended, so "PING IDC……" followed by "成功" with true reads as one finished line.
		if (AppConfig.PRINT_ABLE) {
			Intent sendMsgIntent = new Intent("SEND_MSG");
			sendMsgIntent.putExtra("msg", flag ? msg + "\n" : msg);
			subAct.sendBroadcast(sendMsgIntent);
		}
	}

	/*
	 * 初始化ping类型界面数据列表
	 */
	public synchronized static void initOption() {
			// Marks a pass as running and resets the IDC result, then reloads timeouts from
			// preferences and clears the database tables and in-memory lists. synchronized on the
			// class keeps two callers from interleaving these resets.
			pingIdcSuccess = false;
			isGetNews=true;
		mSharedPreferences = subAct.getSharedPreferences("setting",
				MODE_PRIVATE);
		innerTimeout = mSharedPreferences.getString(KEY_INNER_TIMEOUT,
				INNER_TIMEOUT_STRING);
		innerSo = mSharedPreferences.getString(KEY_INNER_SO, INNER_SO_STRING);
		outerTimeout = mSharedPreferences.getString(KEY_OUTER_TIMEOUT,
				OUTER_TIMEOUT_STRING);
		outerSo = mSharedPreferences
				.getString(KEY_OUTER_SO, OUTER_SO_STRING);
		if (monitorDB == null) {
			monitorDB = MonitorDB.sharedAccountCache(subAct);
		}
		// Cached NVR and camera rows are reset before fetching, because the end of getNewestList
		// writes the fresh set.
		monitorDB.nvr_resetData();
		monitorDB.camera_resetData();

		mNvrList.clear();
		tempCameraList.clear();
		// With an auth code already held, the ping and login steps are skipped and the camera list
		// is requested directly. pingIdcSuccess is forced to true so that p2p and p2d NVRs are
		// still configured later.
		if (!TextUtils.isEmpty(AppUser.authCode)) {
			Logger.e("轮循取列表",
					"initOption authcode不空，只获取最新nvr信息，不再重新登录");
			pingIdcSuccess = true;
			getApp().getCameraList();
		
		} else {
			Logger.e("轮循取列表", "initOption authcode空，重新登录，获取所有列表");
			totalStart = System.currentTimeMillis();
			sendMsgToSplash("PING IDC……", false);
			startPing();

		}

	}

	public synchronized static void startPing() {
		// 开始Ping IDC
		startTimeIDC = System.currentTimeMillis();
		String path = "http://" + AppConfig.SERVER_IP
				+ "/PocketMonitorApi/ping";
		// Uses the outer timeouts; the result arrives in startPingHandler with no NVR attached.
		pingInterface(path, startPingHandler, null, false);
	}

	/**
	 * Runs the request on a new thread and always posts exactly one message. It reports success
	 * only for HTTP 200 with a body that reads OK or SUCCESS once upper-cased, so "ok" passes and
	 * "OK\n" does not. Any exception, such as a timeout or a bad URL, leaves the result as
	 * failure.
	 */
	protected static void pingInterface(final String path, final Handler handler,
			final Object obj, final boolean isInner) {
		new Thread() {
			public void run() {
				int result = PING_RESULT_ERR;
				try {
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					if (isInner) {
						conn.setConnectTimeout(Integer.parseInt(innerTimeout));
						conn.setReadTimeout(Integer.parseInt(innerSo));
					} else {
						conn.setConnectTimeout(Integer.parseInt(outerTimeout));
						conn.setReadTimeout(Integer.parseInt(outerSo));
					}
					// 判断请求是否成功
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = conn.getInputStream();
						byte[] b = StreamTools.getBytes(is);
						// Decodes with the platform default charset before comparing.
						String str = new String(b).toUpperCase(Locale.getDefault());
						if ("OK".equals(str) || "SUCCESS".equals(str)) {
							result = PING_RESULT_SUC;
						}
					}
					conn.disconnect();
				} catch (Exception e) {
				}
				// Ping过后的回调
				Message msg = Message.obtain();
				msg.what = result;
				// Carries the NvrClientInfo back to the NVR handlers so they know which NVR
				// answered.
				msg.obj = obj;
				handler.sendMessage(msg);
			};
		}.start();
	}

	// Ping IDC的回调
	private static Handler startPingHandler = new Handler() {
		// On success it logs in with device details and the chain continues in
		// onApplicationLoaded. On failure the pass falls back to the NVR list cached in MonitorDB.
		public void handleMessage(Message msg) {
			endTimeIDC = System.currentTimeMillis();
			if (PING_RESULT_SUC == msg.what) {
				pingIdcSuccess = true;
				sendMsgToSplash("成功", true);
				sendMsgToSplash("IDC认证……", false);
				Logger.e(TAG, "PING IDC成功，时间：" + (endTimeIDC - startTimeIDC));
				loginIDCStart = System.currentTimeMillis();
				if (isNotNull(AppUser.name, AppUser.pwd)) {
					String operSystem = "android" + Build.VERSION.RELEASE;
					// The device identifier sent at login joins the hardware serial and the model
					// with "||".
					String serialNo = Build.SERIAL + "||" + Build.MODEL;
					String version = "1.0.5";
					try {
						PackageInfo packageInfo = (subAct.getPackageManager())
								.getPackageInfo(subAct.getPackageName(), 0);
						// Replaces the fallback version string; if the package lookup throws,
						// "1.0.5" is sent.
						version = packageInfo.versionName;
						
					} catch (Exception e) {
					}
					getApp().login(AppUser.name, AppUser.pwd, "android", operSystem, serialNo, version);
				} else {
					// With no stored name or password no login request is made, so the chain goes
					// no further from this point.
					System.out.println("==========hhhhhhhhhhhhhjjjjjjjjjjjjjxxxxxxxxxxxxxx===========");
				}
			} else {
				pingIdcSuccess = false;
				sendMsgToSplash("失败", true);
				Logger.e(TAG, "PING IDC失败，时间：" + (endTimeIDC - startTimeIDC));
				initDataList(null, true);
			}
		};
	};

	/**
	 * Builds mNvrList from the server beans, or from MonitorDB when beans is null or empty and
	 * fromCache is true, then starts probing NVRs. Each bean becomes an NvrClientInfo whose
	 * cameras are converted with switchToCameraClientInfo.
	 */
	private static void initDataList(List<NvrCameraListBean> beans, boolean fromCache) {
		// The login event is logged only once after the login screen, with va 1 when server data
		// arrived and va 0 when falling back.
		if (fromLoginAct) {
			fromLoginAct = false;
			if (beans != null) {
				saveLog("login", " @va:1");
			} else {
				saveLog("login", " @va:0");
			}
		}
		sendMsgToSplash("获取本地缓存……", false);
		mNvrList.clear();
		initNvrStart = System.currentTimeMillis();
		if (beans != null && beans.size() > 0) {
			for (NvrCameraListBean bean : beans) {
				NvrClientInfo nvrInfo = switchToNvrClientInfo(bean);
				if (nvrInfo != null) {
					List<CameraBean> cameraBeans = bean.getCameraBeanList();
					ArrayList<CameraClientInfo> cameras = new ArrayList<CameraClientInfo>();
					if (cameraBeans != null && cameraBeans.size() > 0) {
						for (CameraBean cameraBean : cameraBeans) {
							CameraClientInfo cameraInfo = switchToCameraClientInfo(
									cameraBean, nvrInfo.nvrNo);
							if (cameraInfo != null) {
								cameras.add(cameraInfo);
							}
						}
					}
					nvrInfo.cameras = cameras;
					mNvrList.add(nvrInfo);
				}
			}
		} else if (fromCache) {
			// Replaces the list object itself with the database result rather than filling the
			// existing one.
			mNvrList = monitorDB.nvr_select();
		}
		// Saves the account only on the cache path when the cache had NVRs and the user is not one
		// of the three special accounts.
		if (beans == null && mNvrList.size() > 0 && !GUEST_NAME.equals(AppUser.name) && !GUEST_NAME_NEW.equals(AppUser.name) && !HD_NAME.equals(AppUser.name)) {
			monitorDB.account_update(new MonitorDB.Account(AppUser.id, AppUser.name, AppUser.pwd));
		}
		initNvrEnd = System.currentTimeMillis();
		Logger.e(TAG, "初始化NVR列表成功,nvr个数：" + mNvrList.size() + "，用时："
				+ (initNvrEnd - initNvrStart));
		sendMsgToSplash("成功", true);
		pingNvrStart = System.currentTimeMillis();
		// Starts the first walk over mNvrList; mTempIndex must be -1 here so that the first
		// increment reaches index 0.
		setNvrPingType();
	}

	/**
	 * Each call probes one NVR, and the ping handlers call it again, so the walk advances one NVR
	 * per reply. With 2 NVRs, indexes 0 and 1 are probed and index 2 ends the walk, resets the
	 * index and starts getNewestList.
	 */
	private static void setNvrPingType() {
		mTempIndex++;
		if (mTempIndex < mNvrList.size()) {
			NvrClientInfo nvrInfo = mNvrList.get(mTempIndex);
			calcPingTypeInner(nvrInfo);
		} else {
			pingNvrEnd = System.currentTimeMillis();
			Logger.e(TAG, "逐个ping nvr用时：" + (pingNvrEnd - pingNvrStart));
			mTempIndex = -1;
			getCamerasNvrStart = System.currentTimeMillis();
			getNewestList();
		}
	}

	public static void calcPingTypeInner(NvrClientInfo nvrInfo) {
		sendMsgToSplash("Ping " + nvrInfo.nvrNo + " 内网……", false);
		String innerAddress = "http://" + nvrInfo.innerAddress + "/nvr/ping";
		// Uses the shorter inner timeouts; the answer goes to innerPingType.
		pingInterface(innerAddress, innerPingType, nvrInfo, true);
	}

	public static void calcPingTypeOuter(NvrClientInfo nvrInfo) {
		sendMsgToSplash("失败，Ping外网……", false);
		String outerAddress = "http://" + nvrInfo.outerAddress + "/nvr/ping";
		// Uses the outer timeouts; the answer goes to outerPingType.
		pingInterface(outerAddress, outerPingType, nvrInfo, false);
	}

	/**
	 * 内网ping的回调
	 */
	private static Handler innerPingType = new Handler() {
		// pingType codes: 1 means the inner address answered. When the inner ping fails, visitMode
		// "p2p" gives 3 and "p2d" gives 4, compared without case, and no outer ping is tried. Any
		// other mode goes on to the outer ping.
		public void handleMessage(Message msg) {
			NvrClientInfo nvrInfo = (NvrClientInfo) msg.obj;
			if (msg.what == PING_RESULT_SUC) {
				sendMsgToSplash("成功", true);
				nvrInfo.pingType = 1;
				setNvrPingType();
			} else {
				if (!TextUtils.isEmpty(nvrInfo.visitMode)
						&& nvrInfo.visitMode.equalsIgnoreCase("p2p")) {
					sendMsgToSplash("失败->p2p模式", true);
					nvrInfo.pingType = 3;
					setNvrPingType();
				} else if (!TextUtils.isEmpty(nvrInfo.visitMode)
						&& nvrInfo.visitMode.equalsIgnoreCase("p2d")) {
					sendMsgToSplash("失败->p2d模式", true);
					nvrInfo.pingType = 4;
					setNvrPingType();
				} else {
					calcPingTypeOuter(nvrInfo);
				}
			}
		};
	};
	/**
	 * 外网ping的回调
	 */
	private static Handler outerPingType = new Handler() {
		public void handleMessage(Message msg) {
			NvrClientInfo nvrInfo = (NvrClientInfo) msg.obj;
			if (msg.what == PING_RESULT_SUC) {
				sendMsgToSplash("成功", true);
			} else {
				sendMsgToSplash("失败", true);
			}
			// 2 means reachable on the outer address; -1 marks the NVR as unreachable, and
			// getNewestList then skips it.
			nvrInfo.pingType = (msg.what == PING_RESULT_SUC) ? 2 : -1;
			setNvrPingType();
		}
	};

	/**
	 * Second walk over mNvrList. p2p and p2d NVRs are configured from IDC data and the walk
	 * recurses at once. Inner or outer NVRs start an asynchronous auth, and the walk resumes from
	 * the auth or camera callbacks. Unreachable NVRs have their cameras marked as errors and are
	 * skipped.
	 */
	public static void getNewestList() {
		mTempIndex++;
		if (mTempIndex < mNvrList.size()) {
			NvrClientInfo nvrInfo = mNvrList.get(mTempIndex);
			if(nvrInfo.pingType==3){//p2p认证模式
				if(pingIdcSuccess){
					// P2P cameras connect by NVR number and p2p auth code, so the address and SIP
					// fields are cleared.
					for(CameraClientInfo cameraInfo:nvrInfo.cameras){
						cameraInfo.isP2PMode = true;
						cameraInfo.isP2DMode = false;
						cameraInfo.nvrAddress = "";
						cameraInfo.sipPort = "";
						cameraInfo.sipAddress = "";
						cameraInfo.nvrNo = nvrInfo.nvrNo;
						cameraInfo.p2pAuthCode = nvrInfo.p2pAuthCode;
					}
					getNewestList();
				}else{
					// Without a successful IDC ping, p2p and p2d cameras cannot be set up, so they
					// are marked as errors.
					setErrorStatus(nvrInfo);
					getNewestList();
				}
			}else if(nvrInfo.pingType==4){//p2d认证模式
				if(pingIdcSuccess){
					for(CameraClientInfo cameraInfo:nvrInfo.cameras){
						cameraInfo.isP2PMode = false;
						cameraInfo.isP2DMode = true;
						// P2D cameras reach the NVR and SIP server through the NVR's outer
						// address.
						cameraInfo.nvrAddress = nvrInfo.outerAddress;
						cameraInfo.sipAddress = nvrInfo.outerSipAddress;
						cameraInfo.sipPort = nvrInfo.outerSipPort;
						cameraInfo.nvrNo = nvrInfo.nvrNo;
						cameraInfo.p2pAuthCode = nvrInfo.p2pAuthCode;
					}
					getNewestList();
				}else{
					setErrorStatus(nvrInfo);
					getNewestList();
				}
			}else{
			// Cameras are marked offline (reachable) or error first; a successful camera fetch
			// later replaces them with the NVR's own statuses.
			setErrorStatus(nvrInfo);
			if (nvrInfo.pingType > 0) {
				sendMsgToSplash(nvrInfo.nvrNo + "认证……", false);
				String ipAddress = (nvrInfo.pingType == 1) ? nvrInfo.innerAddress
						: nvrInfo.outerAddress;
				// Asynchronous; the walk continues only when onApplicationLoaded or
				// onApplicationError calls getNewestList for this NVR.
				nvrAuth(nvrInfo, ipAddress);
				Log.e("个数：", "nvr认证前cameraList大小："
						+ mNvrList.get(0).cameras.size());
			} else {
				sendMsgToSplash(nvrInfo.nvrNo + "连接失败，所有关联摄像头都不可用", true);
				getNewestList();
			}
		}
			
		} else {
			getcamerasNvrEnd = System.currentTimeMillis();
			Logger.e(
					TAG,
					"从nvr中获取摄像头列表成功，用时："
							+ (getcamerasNvrEnd - getCamerasNvrStart));
			mTempIndex = -1;
			// The cache is rewritten from scratch: NVRs are inserted here and cameras after
			// de-duplication.
			monitorDB.nvr_deleteAll();
			monitorDB.camera_deleteAll();
			if (mNvrList.size() > 0) {
				for (NvrClientInfo nvrInfo : mNvrList) {
					monitorDB.nvr_insert(nvrInfo);
					ArrayList<CameraClientInfo> cameras = nvrInfo.cameras;
					if (cameras != null && cameras.size() > 0) {
						tempCameraList.addAll(cameras);
					}
				}
			}		
			mCameraList.clear();
			// Cameras reachable through more than one NVR entry appear once, and the first
			// occurrence is kept.
			mCameraList = removeRepeatItem(tempCameraList);
			tempCameraList.clear();
			if(mCameraList.size()>0){
				goToDevPage = false;
				for (CameraClientInfo cameraInfo : mCameraList) {
					// Restores the storage mode recorded by switchToCameraClientInfo; a positive
					// insert row id becomes the camera's id.
					cameraInfo.storage = monitorDB.storage_select(cameraInfo.cameraNo);
					long rowId = monitorDB.camera_insert(cameraInfo);
					if (rowId > 0) {
						cameraInfo.id = (int) rowId;
					}
				}
				Logger.d(TAG, "mCameraList大小："+mCameraList.size());
			}else{
				goToDevPage = true;
			}
			totalEnd = System.currentTimeMillis();
			sendMsgToSplash(
					"缓存已更新，共用时：" + (totalEnd - totalStart) + "毫秒", true);
			
			// 2种情况，一种是第一次点开，另一种是已经登录状态下点开，不同跳转页面
			if (isLogined) {
				// Already logged in, so open screens are told to restart with the new list instead
				// of navigating.
				Intent reSetIntent = new Intent("RE_START");
				subAct.sendBroadcast(reSetIntent);
			} else {
				if (AppConfig.PRINT_ABLE) {
					SplashAct.showMainBtn(goToDevPage);
				} else {
					goMainAct(goToDevPage);
				}
			}
			// Cleared before the broadcast so that the next tap on the camera list can start a new
			// pass.
			isGetNews = false;
			Intent loadedIntent = new Intent("LOAD_FINISH");
			subAct.sendBroadcast(loadedIntent);
			Logger.e("轮循取列表", "轮循已完成…………………………………………………………………………………………………………………………");
		}
	}

	/**
	 * Keeps the first of each group of elements that HashSet treats as equal and preserves order,
	 * e.g. [A, B, A] gives [A, B].
	 */
	public static ArrayList<CameraClientInfo> removeRepeatItem(ArrayList<CameraClientInfo> infos) {
		Set<CameraClientInfo> set = new HashSet<CameraClientInfo>();
		ArrayList<CameraClientInfo> newList = new ArrayList<CameraClientInfo>();
		Iterator<CameraClientInfo> iter = infos.iterator();
		while (iter.hasNext()) {
			CameraClientInfo element = iter.next();
			if (set.add(element)) {
				newList.add(element);
			}
		}
		return newList;
	}

	/**
	 * pingType 1 or 2 marks every camera offline (0); any other value marks them error (-1). An
	 * NVR with no cameras is left as is, and cameras must not be null.
	 */
	public static void setErrorStatus(NvrClientInfo nvrInfo) {
		if (nvrInfo != null && nvrInfo.cameras.size() > 0) {
			int mStatus;
			switch (nvrInfo.pingType) {
			case 1:// 内网
			case 2:// 外网
				mStatus = CAMERA_STATUS_OFFLINE;
				break;
			default:
				mStatus = CAMERA_STATUS_ERROR;
				break;
			}
			for (CameraClientInfo info : nvrInfo.cameras) {
				info.status = mStatus;
			}
		}
	}

	/**
	 * 描述：根据摄像头列表返回指定数量但在线状态的摄像头列表
	 * 
	 */
	protected ArrayList<CameraClientInfo> getTheFirstCount(int count, boolean hasOffLine) {
		// Walks mCameraList in order and returns at most count cameras that are online, or offline
		// too when hasOffLine is set. The size check comes after each add, so count 0 still
		// returns one camera if any matches.
		ArrayList<CameraClientInfo> infos = new ArrayList<CameraClientInfo>();
		if (mCameraList != null && mCameraList.size() > 0) {
			for (CameraClientInfo info : mCameraList) {
				if (info.status == CAMERA_STATUS_ONLINE || (hasOffLine && info.status == CAMERA_STATUS_OFFLINE)) {
					infos.add(info);
					if (infos.size() >= count) {
						return infos;
					}
				}
			}
			return infos;
		} else {
			return infos;
		}
	}

	/**
	 * 描述：根据摄像头列表返回指定数量但在线状态的摄像头列表
	 * 
	 */
	protected ArrayList<CameraClientInfo> getTheFirstCount(ArrayList<CameraClientInfo> cs, int count) {
		// Same limit rule as the other overload, applied to the given list and to online cameras
		// only.
		ArrayList<CameraClientInfo> infos = new ArrayList<CameraClientInfo>();
		if (cs != null && cs.size() > 0) {
			for (CameraClientInfo info : cs) {
				if (info.status == CAMERA_STATUS_ONLINE) {
					infos.add(info);
					if (infos.size() >= count) {
						return infos;
					}
				}
			}
			return infos;
		} else {
			return infos;
		}
	}

	/**
	 * Converts every camera the NVR reported and drops any conversion that returned null; null or
	 * empty input gives an empty list.
	 */
	private ArrayList<CameraClientInfo> getCameraClients(ArrayList<Camera> cameras,
			NvrClientInfo nvrInfo) {
		ArrayList<CameraClientInfo> infos = new ArrayList<CameraClientInfo>();
		if (cameras != null && cameras.size() > 0) {
			for (Camera camera : cameras) {
				CameraClientInfo info = switchToCameraClientInfo(camera,
						nvrInfo);
				if (info != null) {
					infos.add(info);
				}
			}
			return infos;
		} else {
			return infos;
		}
	}

	private void getNvrCameras(NvrClientInfo nvrInfo) {
		// Talks to the NVR on the address that answered its ping: inner for pingType 1, otherwise
		// outer.
		String ipAddress = (nvrInfo.pingType == 1) ? nvrInfo.innerAddress
				: nvrInfo.outerAddress;
		IApplication app = getApp();
		// The NVR rides along as user data so the nvrCameras result can be matched back to it.
		app.setUserData(nvrInfo);
		app.getCamerasFromNVR(nvrInfo.authCode, ipAddress);
	}

	private static void nvrAuth(NvrClientInfo nvrInfo, String ipAddress) {
		IApplication app = getApp();
		// The NVR is attached so the nvrAuth result can store its auth code and SIP details.
		app.setUserData(nvrInfo);
		app.nvrAuth(AppUser.name, AppUser.pwd, ipAddress);
	}


	protected boolean canNext(LogicType type) {
		// Returns false for NVR auth, face list and last alarm results, and true for every other
		// type.
		return type != LogicType.nvrAuth&&type != LogicType.faceList&&type != LogicType.lastAlarm;
	}

	/**
	 * 描述：跳转登录页面
	 *
	 */
	protected static void goLoginPage(String name, String errorMsg) {
		// Does nothing without a current screen. The special accounts are blanked so the login
		// field starts empty; CLEAR_TOP and finish leave the login screen on top.
		if (subAct != null) {
			if (name == null) {
				name = "";
			}
			if(GUEST_NAME.equals(name)){
				name = "";
			}
			if(GUEST_NAME_NEW.equals(name)){
				name = "";
			}
			if(HD_NAME.equals(name)){
				name="";
			}
			Intent lognIntent = new Intent(subAct, LoginAct.class);
			lognIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			lognIntent.putExtra("name", name);
			lognIntent.putExtra("errorMsg", errorMsg);
			subAct.startActivity(lognIntent);
			subAct.finish();
		}
	}

	public static void goMainAct(boolean goDevPage) {
		// Builds the shared MonitorView for 5 before leaving, and marks the session logged in so
		// later passes broadcast RE_START.
		mMonitorView = new MonitorView(subAct, 5);
		isLogined = true;
		// Passes the current screen's fromReceiver flag on to the main screen, defaulting to
		// false.
		boolean fromReceiver = subAct.getIntent().getBooleanExtra("fromReceiver",
				false);
		Intent mainIntent = new Intent(subAct, MainAct.class);
		mainIntent.putExtra("fromReceiver", fromReceiver);
		mainIntent.putExtra("goDevPage", goDevPage);
		subAct.startActivity(mainIntent);
		subAct.finish();
	}

	/**
	 * 描述：从NvrCameraListBean表转换为NvrClientInfo表
	 * 
	 * @param bean
	 * @return
	 */
	public static NvrClientInfo switchToNvrClientInfo(NvrCameraListBean bean) {
		// Addresses become "host:port", e.g. host a and port 80 give "a:80". pingType starts at -1
		// so an NVR counts as unreachable until a ping succeeds.
		NvrClientInfo info = null;
		if (bean != null) {
			info = new NvrClientInfo();
			info.nvrNo = bean.getNvrNo();
			info.nvrName = bean.getNvrName();
			info.innerAddress = bean.getInnerAddress() + ":"
					+ bean.getInnerPort();
			info.outerAddress = bean.getOuterAddress() + ":"
					+ bean.getOuterPort();
			info.userName = AppUser.name;
			info.pingType = -1;
			info.visitMode = bean.getVisitMode();
			info.p2pAuthCode = bean.getNvrAuthCode();
			info.outerSipAddress = bean.getOuterSipAddress();
			info.outerSipPort = bean.getOuterSipPort();
		}
		return info;
	}

	/**
	 * 描述：从CameraBean表转换为CameraClientInfo表
	 * 
	 * @param bean
	 * @return
	 */
	public static CameraClientInfo switchToCameraClientInfo(CameraBean bean, String nvrNo) {
		// Missing status becomes error (-1), and missing alarm, keep-day and storage values become
		// 0. The storage mode is also written to MonitorDB, where the end of getNewestList reads
		// it back, so monitorDB must be set.
		CameraClientInfo info = null;
		if (bean != null) {
			info = new CameraClientInfo();
			info.nvrNo = nvrNo;
			info.cameraNo = bean.getSerialNo();
			info.name = bean.getName();
			info.status = bean.getStatus() != null ? bean.getStatus() : CAMERA_STATUS_ERROR;
			info.userName = AppUser.name;
			info.alarmInterval = bean.getAlarmInterval() != null ? bean
					.getAlarmInterval() : 0;
			info.alarmStatus = bean.getEnableAlarm() != null ? bean
					.getEnableAlarm() : 0;
			info.isP2PMode = false;
			info.isP2DMode = false;
			info.recordKeepDay = bean.getRecordKeepDay() != null ? bean
					.getRecordKeepDay() : 0;
			info.secondCode = bean.getSecondCode();
			info.storage = bean.getStorageMode() != null ? bean.getStorageMode() : 0;
			monitorDB.storage_insert(info.cameraNo, info.storage);
			info.secondResolution = bean.getSecondResolution();
		}
		return info;
	}

	/**
	 * 描述：从CamerasBean表转换为CameraClientInfo表
	 * 
	 * @param bean
	 * @return
	 */
	public CameraClientInfo switchToCameraClientInfo(Camera bean,
			NvrClientInfo nvrInfo) {
		// Converts a camera reported by the NVR itself. Address, auth code and SIP details come
		// from the NVR, and the address follows pingType as in getNvrCameras.
		CameraClientInfo info = null;
		if (bean != null && nvrInfo != null) {
			info = new CameraClientInfo();
			String nvrNo = nvrInfo.nvrNo;
			String ipAddress = (nvrInfo.pingType == 1) ? nvrInfo.innerAddress
					: nvrInfo.outerAddress;
			info.nvrNo = nvrNo;
			info.cameraNo = bean.getCameraNo();
			info.name = bean.getName();
			info.status = bean.getStatus() != null ? bean.getStatus()
					: CAMERA_STATUS_ERROR;
			info.alarmStatus = bean.getEnableAlarm() != null ? bean
					.getEnableAlarm() : 0;
			info.userName = AppUser.name;
			info.nvrAddress = ipAddress;
			info.secondCode = bean.getSecondCode();
			info.recordKeepDay = bean.getRecordKeepDay() != null ? bean
					.getRecordKeepDay() : 0;
			info.alarmInterval = bean.getAlarmInterval() != null ? bean
					.getAlarmInterval() : 0;
			info.secondResolution = bean.getSecondResolution();
			info.authCode = nvrInfo.authCode;
			info.sipAddress = nvrInfo.sipAddress;
			info.sipPort = nvrInfo.sipPort;
		}
		return info;
	}

	public CameraClientInfo getCameraInfo(String cameraNo) {
		CameraClientInfo mInfo = null;
		// Returns null when the list is empty, the number is empty, or no camera matches;
		// otherwise it returns the first match.
		if (mCameraList != null && mCameraList.size() > 0 && isNotNull(cameraNo)) {
			for (CameraClientInfo info : mCameraList) {
				if (info.cameraNo.equals(cameraNo)) {
					mInfo = info;
					break;
				}
			}
		}
		return mInfo;
	}

	@Override
	public void onApplicationLoaded(ILogicObj obj, LogicType type) {
		// Result errors: version-check and log-upload failures are ignored. Login failures open
		// the login screen, a failed IDC list falls back to the cache, and NVR failures move the
		// walk to the next NVR.
		if (obj.isHasError()) {
			if (type != LogicType.checkVersion
					&& type != LogicType.uploadLog) {
				sendMsgToSplash("失败", true);
				if (type == LogicType.login
						|| type == LogicType.obtainAuthCode) {
					// 登录失败，跳转到登陆页面
					Logger.d(TAG, "登录或连接失败");
					String msg = obj.getErrorMsg();
					goLoginPage(AppUser.name, msg);
				} else if (type == LogicType.idcCameralist) {// IDC获取摄像头列表失败
					Logger.d(TAG,
							"IDC摄像头列表失败，调用initDataList(null)");
					initDataList(null, true);
				} else if(type == LogicType.nvrAuth){
					Logger.d(TAG, "NVR认证失败，调用getNewestList()");
					getNewestList();
				}else if(type == LogicType.nvrAuth || type == LogicType.nvrCameras){
					Logger.d(TAG, "NVR摄像头列表失败，调用getNewestList()");
					getNewestList();
				} 
			}
		} else {
				if (type == LogicType.login) {
					Logger.d(TAG, "登录成功");
					LoginInfo info = (LoginInfo) obj;
					// The code returned by login is exchanged for the auth code in a second
					// request.
					getApp().obtainAuthCode(info.getCode());
				} else if (type == LogicType.obtainAuthCode) {
					sendMsgToSplash("成功", true);
					sendMsgToSplash("获取摄像头列表……", false);
					Logger.d(TAG, "连接成功");
					ObtainAuthCodeInfo info = (ObtainAuthCodeInfo) obj;
					// Clears the user fields before filling them, so a value missing from the
					// reply leaves an empty field and fails the check below.
					AppUser.authCode = "";
					AppUser.name = "";
					AppUser.id = "";
					AppUser.id = info.getUserId();
					AppUser.name = info.getUserName();
					AppUser.authCode = info.getConnectCode();
					loginIDCEnd = System.currentTimeMillis();
					Logger.e(TAG, "登录成功，用时：" + (loginIDCEnd - loginIDCStart));
					// The pass continues only when id, name and auth code are all present;
					// otherwise the login screen opens.
					if (isNotNull(AppUser.id, AppUser.name, AppUser.authCode)) {
						if (!GUEST_NAME.equals(AppUser.name) && !GUEST_NAME_NEW.equals(AppUser.name) && !HD_NAME.equals(AppUser.name)) {
							monitorDB.account_update(new MonitorDB.Account(AppUser.id, AppUser.name,
									AppUser.pwd));
						}
						Logger.e(TAG, "更新数据库" + AppUser.name);
						getCamerasIDCStart = System.currentTimeMillis();
						getApp().getCameraList();
					} else {
						goLoginPage(AppUser.name, "登录失败");
					}
				} else if (type == LogicType.idcCameralist) {// 获取IDC摄像头列表成功
					sendMsgToSplash("成功", true);
					Logger.d(TAG, "IDC摄像头列表成功");
					getCamerasIDCEnd = System.currentTimeMillis();
					Logger.e(TAG,
							"IDC获取摄像头列表成功，用时："
									+ (getCamerasIDCEnd - getCamerasIDCStart));
					NvrCameraListBeanListInfo info = (NvrCameraListBeanListInfo) obj;
					NvrCameraListBeanList nvrCameraListBeanList = info.nvrCameraListBeanList;
					// Passes fromCache false, so an empty server list leaves mNvrList empty
					// instead of loading the cache.
					initDataList(nvrCameraListBeanList
							.getNvrCameraListBeanList(), false);
				}else if(type == LogicType.nvrAuth){
					Logger.d(TAG, "NVR认证成功");
					NvrAuthInfo info = (NvrAuthInfo) obj;
					NvrClientInfo nvrInfo = (NvrClientInfo) info.getUserData();
					sendMsgToSplash("成功", true);
					sendMsgToSplash("获取最新列表……", false);
					nvrInfo.authCode = info.authCode;
					// Inner SIP details for an NVR reached on the inner network, outer ones
					// otherwise.
					nvrInfo.sipAddress = (nvrInfo.pingType == 1) ? info.innerSipAddress : info.outerSipAddress;
					nvrInfo.sipPort = (nvrInfo.pingType == 1) ? info.innerSipPort : info.outerSipPort;
					getNvrCameras(nvrInfo);
				}else if (type == LogicType.nvrCameras) {
					Logger.d(TAG, "NVR摄像头列表成功");
					// 获取原始数据
					NvrCameraListInfo info = (NvrCameraListInfo) obj;
					NvrClientInfo nvrInfo = (NvrClientInfo) info.getUserData();
					ArrayList<Camera> cameras = info.cameras;
					Log.e("个数：", "nvr认证后cameraList大小："
							+ cameras.size());
					// 转化为新表
					ArrayList<CameraClientInfo> cameraClients = getCameraClients(
							cameras, nvrInfo);
					// Replaces the IDC camera list for this NVR with the NVR's own, including
					// current statuses.
					nvrInfo.cameras = cameraClients;
					// Builds a progress summary such as "name:【正常】;" per camera, where any status
					// other than online counts as 离线.
					String cameraStr = "";
					for (CameraClientInfo camera : nvrInfo.cameras) {
						cameraStr += camera.name
								+ ":"
								+ (camera.status == CAMERA_STATUS_ONLINE ? "【正常】"
										: "【离线】") + ";";
					}
					sendMsgToSplash("成功->" + cameraStr, true);
					getNewestList();
				}else if (type == LogicType.uploadLog) {
					// 日志上传成功，删除已上传的日志
					String ids = (String) obj.getUserData();
					deleteLog(ids);
				}
			}
	}

	@Override
	public void onApplicationError(ErrorInfo obj,
			IApplication.LogicType type) {
		// Sent for every type, including the version check and log upload that are otherwise
		// ignored.
		sendMsgToSplash("失败", true);
		if (type != IApplication.LogicType.checkVersion
				&& type != IApplication.LogicType.uploadLog) {
			// Unlike onApplicationLoaded, a login or auth-code error here falls back to the cached
			// list instead of opening the login screen.
			if (type == IApplication.LogicType.login
					|| type == IApplication.LogicType.obtainAuthCode
					|| type == IApplication.LogicType.idcCameralist) {// IDC获取摄像头列表失败
				Logger.d(TAG,
						"登录或连接失败或IDC摄像头列表失败，调用initDataList(null)");
				initDataList(null, true);
			}else if(type == IApplication.LogicType.nvrAuth){
				Logger.d(TAG, "NVR认证失败，调用getNewestList()");
				getNewestList();
			}else if(type == IApplication.LogicType.nvrAuth || type == IApplication.LogicType.nvrCameras){
				Logger.d(TAG, "NVR摄像头列表失败，调用getNewestList()");
				getNewestList();
			} 
		}
	}

	
	/**
	 * 描述：展示错误信息并关闭当前界面
	 * 
	 */
	protected void showErrorAndFinish(int title, int message, int btnName) {
		// The dialog cannot be dismissed by back or outside taps; its only button finishes the
		// current screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(subAct);
		builder.setTitle(title);
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton(btnName, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						subAct.finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 
	 * 描述：验证是否为手机号，不能单纯只验证位数
	 * 
	 * @param mobileNo
	 * @return
	 */
	protected boolean isMobileNo(String mobileNo) {
		// Accepts 11 digits starting 13x, 15x except 154, or 180 and 185 to 189; e.g.
		// "13812345678" matches and "15412345678" does not.
		Pattern p = Pattern
				.compile("^((13[0-9]|15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobileNo);
		return m.matches();
	}

	/**
	 * 描述：根据资源id获取String串
	 * 
	 * @param resId
	 * @return
	 */
	public static String getStringByResId(int resId) {
		// Resolves through the current screen's resources, so subAct must be set.
		return subAct.getResources().getString(resId);
	}


	/**
	 * 描述：显示弹出
	 * 
	 * @param messages
	 */
	public static void showLoading(String... messages) {
		// A new dialog is made only when none is showing, and only the first message is used; a
		// second call while one is showing changes nothing.
		if ((dialog == null || !dialog.isShowing())) {
			if (messages != null && messages.length > 0) {
				dialog = new LoadingDialog(subAct, messages[0]);
			} else {
				dialog = new LoadingDialog(subAct);
			}
			configDialog();
			dialog.show();
		}
	}

	/**
	 * 描述：取消弹出
	 */
	public static void hideLoading() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	private static void configDialog() {
		// Back cancels the dialog and outside taps do not; cancelling goes through hideLoading.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				hideLoading();
			}
		});
	}



	public static String getVersionCode(Context context) {
		String ver = null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// Returns the numeric versionCode as a string, or "1" when the package cannot be
			// found.
			ver = pi.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			ver = "1";
		}
		return ver;
	}

	protected void hideToBack() {
		// Logs the event, then brings the home screen forward; this screen is left running.
		saveLog("desktop", "");
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		startActivity(home);
	}

	protected void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("退出云监控");
		builder.setMessage("退出后，您将接收不到新的报警，确定要退出？")
				.setCancelable(true)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// KillReceivers registered in onCreate receive this broadcast; finisheAll
						// asks all screens to close.
						Intent intent = new Intent("kill");
						intent.putExtra("finisheAll", true);
						sendBroadcast(intent);
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	public static void saveLog(String event_id, String event_param){
		// Each event is stored with the user id and a local timestamp, then uploadLog decides
		// whether it is time to send.
		LogDetail detail = new LogDetail();
		detail.eventId = event_id;
		detail.eventParam = event_param;
		detail.clientVersion = AppConfig.CLIENT_VERSION;
		detail.userId = AppUser.id;
		detail.eventTime = sdf.format(new Date());
		logCache.insertDetail(detail);
		uploadLog(false);
	}

	/**
	 * On a background thread it sends only when REPORT_ABLE is set and one of three holds: a
	 * login, REPORT_TIME minutes since the last upload (30 gives 1,800,000 ms), or REPORT_COUNT
	 * stored events.
	 */
	protected static void uploadLog(final boolean isLogin){
		new Thread(){
			@Override
			public void run() {
				try {
					int logCount = logCache.selectDetailCount(AppUser.id);
					long time = logCache.selectLastTime();
					long curTime = System.currentTimeMillis();
					//		判断上报时机（登录、间隔一段时间、缓存大于一定数量）
					if(AppConfig.REPORT_ABLE &&
							(isLogin || (curTime-time) >= AppConfig.REPORT_TIME*60*1000 || logCount >= AppConfig.REPORT_COUNT)){
						ArrayList<LogDetail> details = logCache.selectDetails(AppUser.id, logCount);
						StringBuffer dataStr = new StringBuffer();
						StringBuffer ids = new StringBuffer();
						for(LogDetail detail:details){
							ids.append(detail.id).append(",");
							dataStr.append(detail.toString());
						}
						// Drops the trailing comma, so ids 3 and 4 become "3,4".
						ids = ids.deleteCharAt(ids.length()-1);
						byte[] data = null;
						try{
							data = dataStr.toString().getBytes("UTF-8");
						}catch(Exception e){
							e.printStackTrace();
						}
						// The UTF-8 text is compressed and handed to logHandler, which starts the
						// upload on the handler's thread.
						data = QMZipUtil.compress(data);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("data", data);
						map.put("ids", ids.toString());
						Message msg = Message.obtain();
						msg.obj = map;
						logHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	public static Handler logHandler = new Handler(){
		// The ids travel as user data, so a successful uploadLog result in onApplicationLoaded
		// deletes exactly the rows that were sent.
		public void handleMessage(Message msg) {
			HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
			byte[] data = (byte[]) map.get("data");
			IApplication uploadApp = new Application();
			uploadApp.addLogicListener(subAct);
			uploadApp.setUserData(map.get("ids"));
			uploadApp.uploadLog(data);
		};
	};

	protected void deleteLog(String ids) {
		Logger.e(TAG, "要删除的id为："+ ids);
		logCache.deleteDetailsByIds(ids);
		// Also resets the upload timer that uploadLog compares against REPORT_TIME.
		logCache.updateLastTime(System.currentTimeMillis());
	}

	public static void hideNotification() {
		try {
			// Clears every notification of the app; failures, such as an unset subAct, are
			// ignored.
			NotificationManager nm = (NotificationManager) subAct
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
		} catch (Exception e) {
		}
	}		

	private Handler pingIDCHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Clears the guard before acting; a successful ping calls initOption, which sets it
			// again for the new pass.
			isGetNews=false;
			if (msg.what == PING_RESULT_SUC) {
				Logger.e("轮循取列表", "ping idc成功");
				initOption();
			} else {
				Logger.e("轮循取列表", "ping idc失败，把authCode置空，等一分钟后再ping");
				// With the auth code cleared, the next initOption goes through the full ping and
				// login instead of reusing the code.
				AppUser.authCode = "";
			}
		};
	};

	/**
	 * A lighter ping with fixed 3000 ms timeouts, independent of the stored preferences; it
	 * decides whether a refresh pass starts at all.
	 */
	private void pingIDC() {

		Logger.e("轮循取列表", "轮循开始…………………………………………………………………………………………………………………………");
		new Thread() {
			@Override
			public void run() {
				int result = PING_RESULT_ERR;
				try {
					String path = "http://" + AppConfig.SERVER_IP + "/PocketMonitorApi/ping";
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(3000);
					conn.setReadTimeout(3000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = conn.getInputStream();
						byte[] b = StreamTools.getBytes(is);
						String str = new String(b).toUpperCase(Locale.getDefault());
						if ("OK".equals(str) || "SUCCESS".equals(str)) {
							result = PING_RESULT_SUC;
						}
					}
					conn.disconnect();
				} catch (Exception e) {
				}
				pingIDCHandler.sendEmptyMessage(result);
			}
		}.start();
	}

	protected String getNvrNameByNo(String nvrNo) {
		String name = "";
		// Returns the first matching NVR's name, or an empty string when none matches.
		if (mNvrList != null && mNvrList.size() > 0) {
			for (NvrClientInfo info : mNvrList) {
				if (info.nvrNo.equals(nvrNo)) {
					name = info.nvrName;
					break;
				}
			}
		}
		return name;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	protected int dip2px(Context context, float dpValue) {
		// Rounds to nearest by adding 0.5 before truncating, e.g. 7 dp at density 1.5 is 10.5 +
		// 0.5 = 11 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	protected int px2dip(Context context, float pxValue) {
		// Example: 30 px at density 2.0 gives 15 + 0.5 = 15.5, truncated to 15 dp.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Per-screen loading dialog, kept apart from the static dialog so the two can show and hide
	 * independently.
	 */
	protected LoadingDialog mOtherLoadingDialog;

	
	/**
	 * 描述：显示弹出
	 * 
	 * @param messages
	 */
	protected void showOtherLoading(String... messages) {
		// Same rule as showLoading, but bound to this screen rather than subAct.
		if ((mOtherLoadingDialog == null || !mOtherLoadingDialog.isShowing())) {
			if (messages != null && messages.length > 0) {
				mOtherLoadingDialog = new LoadingDialog(this, messages[0]);
			} else {
				mOtherLoadingDialog = new LoadingDialog(this);
			}
			configOtherDialog();
			mOtherLoadingDialog.show();
		}
	}

	/**
	 * 描述：取消弹出
	 */
	protected void hideOtherLoading() {
		if (mOtherLoadingDialog != null && mOtherLoadingDialog.isShowing()) {
			mOtherLoadingDialog.dismiss();
		}
	}
	
	protected void configOtherDialog() {
		// Back cancels and outside taps do not, matching configDialog.
		mOtherLoadingDialog.setCanceledOnTouchOutside(false);
		mOtherLoadingDialog.setCancelable(true);
		mOtherLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				hideOtherLoading();
			}
		});
	}
	
	protected void reLoadDatas(){
		// Broadcasts LOAD_DATAS for any registered receiver to reload its data.
		Intent loadDatasIntent = new Intent("LOAD_DATAS");
		sendBroadcast(loadDatasIntent);
	}
}
