/*
 * Hosts the app's four main screens as tabs of a TabHost and drives them from a bottom RadioGroup.
 * Checking a radio button calls onCheckedChanged, which shows the tab with the matching tag and
 * swaps the button icons so only the chosen one shows its checked image. The group, badge, alarm
 * count and screen metrics are static so other classes can switch tabs or show and hide the alarm
 * badge; this works only after onCreate has set them. Intent extras select the alarm log or device
 * tab after a short delay, and any later intent sent to the running activity selects the alarm
 * log.
 */
package com.selbenix.monitor.act;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.selbenix.monitor.R;

@SuppressLint("HandlerLeak")
public class MainAct extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	public static DisplayMetrics mDisplayMetrics;
	public static int TAG_HEIGHT = 0;//实时监控、设备管理、报警日志RadioButton底布高度
	/**
	 * Static so the static switch methods can check a button; stays null until onCreate runs.
	 */
	private static RadioGroup mainTab;
	
    private RadioButton rb_monitor;
    private RadioButton rb_playback;
    private RadioButton rb_device;
    private RadioButton rb_alarmlog;
    private Drawable monitorNormal;
    private Drawable playbackNormal;
    private Drawable deviceNormal;
    private Drawable alarmlogNormal;
    private Drawable monitorSelected;
    private Drawable playbackSelected;
    private Drawable deviceSelected;
    private Drawable alarmlogSelected;
    public static int alarmCount = 0;//报警消息条数
    /**
     * Created in onCreate and used by showBadge and hideBadge, which both do nothing while it is
     * null.
     */
    public static BadgeView badge;
    
    private TabHost mTabHost = null;  
    /**
     * Each tag links a tab spec to its case in onCheckedChanged and updateSelectedDrawable, so a
     * tag must stay the same in all three places.
     */
    private static final String TAG_MONITOR = "monitor";
    private static final String TAG_PLAY_BACK = "playback";
    private static final String TAG_DEVICE = "device";
    private static final String TAG_ALARM_LOG = "aramlog";
    
    /**
     * Created while the activity is built on the main thread, so it runs on that thread's looper
     * and lets the background thread in onCreate change the checked button on the UI thread.
     */
    private Handler alarmHandler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg) 
    	{
    		switchAlarmLog();
    	}
    };
    /**
     * Same pattern as alarmHandler, but selects the device tab.
     */
    private Handler deviceHandler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg) 
    	{
    		switchDeviceManager();
    	}
    };
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题  
		setContentView(R.layout.main_act);
		
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
	    mainTab = (RadioGroup)findViewById(R.id.main_tab);
	    mainTab.setOnCheckedChangeListener(this);
	    rb_monitor = (RadioButton)findViewById(R.id.radio_monitor);
	    rb_playback = (RadioButton)findViewById(R.id.radio_playback);
	    rb_device = (RadioButton)findViewById(R.id.radio_device);
	    rb_alarmlog = (RadioButton)findViewById(R.id.radio_alarmlog);
	    // Icons must be loaded and given bounds before updateSelectedDrawable first runs on a
	    // check.
	    loadDrawable();
	    mTabHost = getTabHost();
	    // Setup with the local activity manager is needed because each tab's content is an Intent
	    // that starts an activity inside this one.
	    mTabHost.setup(this.getLocalActivityManager());
	    mTabHost.setPadding(mTabHost.getPaddingLeft(),
	    		mTabHost.getPaddingTop(), 
	    		mTabHost.getPaddingRight(), 
	    		mTabHost.getPaddingBottom() - 5);//去除间隙
	    // Tabs are added in the same order as the buttons, and the first one added is shown first.
	    addMonitorTab();
	    addPlaybackTab();
	    addDeviceTab();
	    addAramlogTab();
	    
	    mDisplayMetrics = new DisplayMetrics();
	    this.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
	    int width = mDisplayMetrics.widthPixels;

		//初始化推送条数气泡
		badge = new BadgeView(MainAct.this, mainTab);
		badge.setBadgePosition(20);
		// The margin is one twentieth of the screen width; a 720-pixel-wide display gives 36.
		badge.setBadgeMargin(width / 20);
		
		boolean fromReceiver = getIntent().getBooleanExtra("fromReceiver", false);

		// The tab is set to monitor at once. About 700 ms later a background thread messages
		// alarmHandler, which checks the alarm log button, and that check fires onCheckedChanged
		// to do the real tab switch.
		if(fromReceiver){
			mTabHost.setCurrentTabByTag(TAG_MONITOR);
			new Thread(){
				public void run() {
					try {
						this.sleep(700);
						alarmHandler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
		
		boolean goDevPage = getIntent().getBooleanExtra("goDevPage", false);
		
		// Same delayed switch as above, ending on the device tab through deviceHandler.
		if(goDevPage){
			mTabHost.setCurrentTabByTag(TAG_MONITOR);
			new Thread(){
				public void run() {
					try {
						this.sleep(700);
						deviceHandler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	//显示Badge
	public static void showBadge(){
		// Does nothing when the badge was never created or no alarms are counted. Otherwise it
		// flags the log for reload and shows the count. If the current sub-activity is the alarm
		// log, it also broadcasts Refresh_NOW so that screen reloads at once.
		if(badge != null && alarmCount > 0)
		{
			BaseAct.needReloadLog = true;
			badge.setText(String.valueOf(alarmCount));
			badge.show();
			if(BaseAct.subAct.getClass().equals(AlarmLogAct.class)){
				Intent intent = new Intent("Refresh_NOW");
				BaseAct.subAct.sendBroadcast(intent);
			}
		}
	}
	
	//收回Badge
	public static void hideBadge(){
		// Resets the count only when the badge exists, so before onCreate the count is left
		// unchanged.
		if(badge != null)
		{
			alarmCount = 0;
			badge.hide();
			BaseAct.hideNotification();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Read here and not in onCreate because the group has no height until it is laid out;
		// before that the value is 0.
		TAG_HEIGHT = mainTab.getHeight();
	}
	
	//切换到实时监控界面
	public static void switchMonitor(){
		// Checking fires onCheckedChanged, which switches the tab and the icons; this needs
		// onCreate to have set mainTab.
		mainTab.check(R.id.radio_monitor);
	}

	//切换到录像回放界面
	public static void switchPlayBack(){
		mainTab.check(R.id.radio_playback);
	}

	//切换到报警日志界面
	private void switchAlarmLog(){
		mainTab.check(R.id.radio_alarmlog);
	}

	private void switchDeviceManager(){
		mainTab.check(R.id.radio_device);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Every new intent delivered to this running instance opens the alarm log, whatever extras
		// it carries.
		switchAlarmLog();
	}
	
	//加载底部按钮图片资源
	private void loadDrawable(){
		monitorNormal = getResources().getDrawable(R.drawable.bottom_btn_monitor);
		playbackNormal = getResources().getDrawable(R.drawable.bottom_btn_playback);
		deviceNormal = getResources().getDrawable(R.drawable.bottom_btn_device);
		alarmlogNormal = getResources().getDrawable(R.drawable.bottom_btn_alarm);
		
		monitorSelected = getResources().getDrawable(R.drawable.bottom_btn_monitor_checked);
		playbackSelected = getResources().getDrawable(R.drawable.bottom_btn_playback_checked);
		deviceSelected = getResources().getDrawable(R.drawable.bottom_btn_device_checked);
		alarmlogSelected = getResources().getDrawable(R.drawable.bottom_btn_alarm_checked);
		
		setBounds(monitorNormal, monitorSelected, 
				playbackNormal, playbackSelected, 
				deviceNormal, deviceSelected, 
				alarmlogNormal, alarmlogSelected);
	}
	
	/**
	 * setCompoundDrawables needs drawables that already have bounds, so each one is sized to its
	 * minimum width and height here.
	 */
	private void setBounds(Drawable... drawables){
		for(Drawable d : drawables)
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
	}
	
	 /**
     * 增加实时监控Tab
     */
    private void addMonitorTab(){
    	TabHost.TabSpec ts_monitor = mTabHost.newTabSpec(TAG_MONITOR);
        ts_monitor.setIndicator("实时监控", getResources().getDrawable(R.drawable.bottom_btn_monitor));
        // The tab's content is the activity this Intent starts.
        Intent intent = new Intent(this, MonitorAct.class);
        ts_monitor.setContent(intent);
        mTabHost.addTab(ts_monitor);
    }
    
    /**
     * 增加录像回放Tab
     */
    private void addPlaybackTab(){
    	TabHost.TabSpec ts_playback = mTabHost.newTabSpec(TAG_PLAY_BACK);
        ts_playback.setIndicator("录像回放", getResources().getDrawable(R.drawable.bottom_btn_playback));
        Intent intent = new Intent(this, PlaybackAct.class);
        ts_playback.setContent(intent);
        mTabHost.addTab(ts_playback);
    }
    
    /**
     * 增加设备管理Tab
     */
    private void addDeviceTab(){
    	TabHost.TabSpec ts_device = mTabHost.newTabSpec(TAG_DEVICE);
        ts_device.setIndicator("设备管理", getResources().getDrawable(R.drawable.bottom_btn_device));
        Intent intent = new Intent(this, DeviceManagerAct.class);
        ts_device.setContent(intent);
        mTabHost.addTab(ts_device);
    }
    
    /**
     * 增加报警日志Tab
     */
    private void addAramlogTab(){
    	TabHost.TabSpec ts_aramlog = mTabHost.newTabSpec(TAG_ALARM_LOG);
        ts_aramlog.setIndicator("报警日志", getResources().getDrawable(R.drawable.bottom_btn_alarm));
        Intent intent = new Intent(this, AlarmLogAct.class);
        ts_aramlog.setContent(intent);
        mTabHost.addTab(ts_aramlog);
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// For this account type the tab never changes, though the radio button still shows as
		// checked.
		if(BaseAct.isHuoDongAccount)
			return;
		// mTabHost is set in onCreate. While it is null, a kill broadcast with finisheAll is sent
		// and this activity finishes.
		if(mTabHost != null)
		{
			switch (checkedId) {
			case R.id.radio_monitor:
				mTabHost.setCurrentTabByTag(TAG_MONITOR);
				updateSelectedDrawable(TAG_MONITOR);
				break;
			case R.id.radio_playback:
				mTabHost.setCurrentTabByTag(TAG_PLAY_BACK);
				updateSelectedDrawable(TAG_PLAY_BACK);
				break;
			case R.id.radio_device:
				mTabHost.setCurrentTabByTag(TAG_DEVICE);
				updateSelectedDrawable(TAG_DEVICE);
				
				break;
			case R.id.radio_alarmlog:
				mTabHost.setCurrentTabByTag(TAG_ALARM_LOG);
				updateSelectedDrawable(TAG_ALARM_LOG);
				break;

			default:
				break;
			}
		}else 
		{
			System.out.println("---------错误，要销毁service---------");
			Intent intent = new Intent("kill");
			intent.putExtra("finisheAll", true);
			this.sendBroadcast(intent);
			finish();
		}
	}
	
	/**
	 * Resets all four buttons to their normal icon, then gives the chosen one its checked icon.
	 * Any tag other than the first three falls to the alarm log button, so exactly one button
	 * shows as checked.
	 */
	private void updateSelectedDrawable(String selectedTagName){
		rb_monitor.setCompoundDrawables(null, monitorNormal, null, null);
		rb_playback.setCompoundDrawables(null, playbackNormal, null, null);
		rb_device.setCompoundDrawables(null, deviceNormal, null, null);
		rb_alarmlog.setCompoundDrawables(null, alarmlogNormal, null, null);
		if(TAG_MONITOR.equalsIgnoreCase(selectedTagName))
			rb_monitor.setCompoundDrawables(null, monitorSelected, null, null);
		else if(TAG_PLAY_BACK.equalsIgnoreCase(selectedTagName))
			rb_playback.setCompoundDrawables(null, playbackSelected, null, null);
		else if(TAG_DEVICE.equalsIgnoreCase(selectedTagName))
			rb_device.setCompoundDrawables(null, deviceSelected, null, null);
		else
			rb_alarmlog.setCompoundDrawables(null, alarmlogSelected, null, null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
