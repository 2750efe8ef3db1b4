/*
 * Keeps watching for new alarms while the app is signed in, using two loops. A Timer first fires
 * after 60 s and then every 20 s; it classifies the app from the task list and logs when the app
 * is in front, broadcasts "stopPlay" when it is in the background, and stops the service and exits
 * the process when no task of the package remains. A thread begun by the first onStartCommand
 * wakes every 5 s and, given an auth code and a connected network, posts to mHandler. mHandler
 * asks a new Application for alarms after the id stored in MonitorDB. The answer arrives in
 * onApplicationLoaded, which stores the newest id, raises MainAct.alarmCount and posts one summary
 * notification. Screen-off broadcasts also send "stopPlay".
 */
package com.selbenix.monitor.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.selbenix.monitor.R;
import com.selbenix.monitor.act.BaseAct;
import com.selbenix.monitor.act.MainAct;
import com.selbenix.monitor.act.MonitorDB;
import com.selbenix.monitor.act.MonitorDB.AlarmPush;
import com.selbenix.monitor.receiver.MyReceiver;
import com.selbenix.monitor.util.Logger;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.IApplication.LogicType;
import com.selbenix.pocketdisk.interfaces.IApplicationListener;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.selbenix.pocketdisk.model.LastAlarmListInfo;
import com.selbenix.pocketdisk.util.AppUser;
import com.galromex.manage.resource.bean.AlarmLogBean;
import com.galromex.manage.resource.bean.AlarmLogList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class MonitorService extends Service implements IApplicationListener
{
	private static final String APP_NAME = "com.selbenix.monitor";
	
	public static boolean netChanged = false;
	public static boolean loadNew = true;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or the
	 * unregister will fail.
	 */
	private LockScreenReceiver mLockScreenReceiver;
	
	/**
	 * Holds the push switches (push_select) and the last alarm id seen (alarm_select and
	 * alarm_update), which the poll reads on each tick.
	 */
	public MonitorDB monitorDB;
	
	/**
	 * Stamps the current time onto the text of each notification.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	
	/**
	 * notifyEachAlarm raises this for each alarm so that each gets its own notification.
	 * notifyAlarmSummary instead always uses id 10000, so its summary replaces the previous one.
	 */
	private int NotificationId = 0;
	
	public final int PING_RESULT_ERR = -1;
	public final int PING_RESULT_SUC = 1;
	
	/** Both loops end with the service: MonitorAct stops and starts it anew each time it is created. */
	private Timer mTimer = new Timer();
	/**
	 * Written by onDestroy and read by the poll thread, hence volatile. Once it is set, the loop
	 * ends after at most one more 5 s sleep.
	 */
	private volatile boolean destroyed = false;
	/**
	 * Set once and never reset. A later service instance starts with its own false value, so each
	 * instance runs at most one poll thread.
	 */
	private boolean polling = false;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_OFF");
		filter.setPriority(1000);
		mLockScreenReceiver = new LockScreenReceiver();
		registerReceiver(mLockScreenReceiver, filter);
		
		monitorDB = MonitorDB.sharedAccountCache(getApplicationContext());

		Logger.e("生命周期", "service被创建了");

		// 下面开始进行循环侦测
		mTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				int status = checkAppState();

				if (status > -1)
				{
					Logger.e("轮循取列表", "Service中检查符不符合轮循条件：" + (!BaseAct.isGetNews));
				}

				// In front, the tick only logs; the actual alarm fetch comes from the 5 s poll
				// thread, not from here.
				if (status == 1)
				{
					if (!BaseAct.isGetNews)
					{
						Logger.e("轮循取列表", "ping idc");
						// The timer thread formats with its own formatter: SimpleDateFormat is not thread-safe.
						System.out.println("轮循，时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
					}
				}
				else if (status == 0)
				{
					// 让场景流断掉。
					sendStopPlayBroadcast();
				}
				else if (status == -1)
				{
					System.out.println("---------service 错误，要销毁service   status=---------:" + status);
					
					// With no task of the package left, the service stops, the package is
					// restarted through ActivityManager, and the VM exits.
					stopSelf();
					ActivityManager activityMgr= (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
					activityMgr.restartPackage(getApplicationContext().getPackageName());
					System.exit(0);
				}
			}
		}, 60 * 1000, 20 * 1000);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A repeated start keeps the one poll loop that is running.
		if (polling)
		{
			return super.onStartCommand(intent, START_STICKY, startId);
		}
		polling = true;
		new Thread()
		{
			
			@Override
			public void run()
			{
				while (!destroyed)
				{
					try
					{
						// The thread sleeps before checking, so the first fetch comes 5 s after
						// the start, not at once.
						sleep(1000 * 5);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					// destroyed is checked again after the sleep, so a service destroyed during
					// the sleep sends no message.
					if (!destroyed && !TextUtils.isEmpty(AppUser.authCode) && hasNetwork())
					{
						mHandler.sendEmptyMessage(0);
					}
				}
			}
		}.start();
		
		Logger.e("生命周期", "service onStartCommand方法");
		return super.onStartCommand(intent, START_STICKY, startId);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		destroyed = true;
		mTimer.cancel();
		unregisterReceiver(mLockScreenReceiver);
		Logger.e("生命周期", "service被销毁了");
	}
	
	public class LockScreenReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			sendStopPlayBroadcast();
		}
	}
	
	public MonitorService()
	{
	}
	
	@Override
	public void onApplicationLoaded(ILogicObj obj, LogicType type)
	{
		// Errors for lastAlarm and faceList are dropped here. A faceList success matches no case
		// and is ignored too.
		if (obj.isHasError())
		{
			switch (type)
			{
				case lastAlarm:
				{
					
				}
					break;
				case faceList:
				{
					
				}
					break;
			}
		}
		else
		{
			switch (type)
			{
				case lastAlarm:
				{
					LastAlarmListInfo lastAlarmListInfo = (LastAlarmListInfo) obj;
					if (lastAlarmListInfo != null && lastAlarmListInfo.alarmLogInfo != null)
					{
						
						AlarmLogList info = lastAlarmListInfo.alarmLogInfo;
						// A total of 0 leaves the stored id, the count and the notifications
						// untouched.
						if (info != null && info.getTotal() > 0)
						{
							
							if (isFront(getApplicationContext()))
								Toast.makeText(getApplicationContext(), "检测到报警…", Toast.LENGTH_LONG).show();
							
							// Storing the highest id means the next poll's alarm_select asks only
							// for alarms after it; for example, a max id of 57 is stored as "57".
							monitorDB.alarm_update(info.getMaxAlarmId() + "");
							
							// The count builds up across polls. For example, 3 alarms and then 2
							// more give a summary that says 5, and it keeps rising until something
							// resets MainAct.alarmCount.
							MainAct.alarmCount += lastAlarmListInfo.alarmLogInfo.getTotal();
							MainAct.showBadge();
							
							notifyAlarmSummary(info.getAlarmLogs(), MainAct.alarmCount);
						}
					}
				}
					break;
			}
		}
		
	}
	
	public void notifyAlarmSummary(List<AlarmLogBean> logs, int count)
	{
		// One log with song equal to 1 is enough to allow sound for the whole summary; a null song
		// counts as no.
		boolean canSong = false;
		if (logs != null && logs.size() > 0)
		{
			for (AlarmLogBean alarmLog : logs)
			{
				if (alarmLog != null && alarmLog.getSong() != null && alarmLog.getSong() == 1)
				{
					canSong = true;
					break;
				}
			}
		}
		
		// Read at each call, so switches changed in settings apply to the next summary.
		AlarmPush push = monitorDB.push_select();
		
		String content = "您有" + (count) + "条新报警  " + sdf.format(new Date());
		String title = "启明云监控";
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, MyReceiver.class);
		// Request code 0 and an intent with no extras mean every summary shares one PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.desk_icon).setTicker(title)
				.setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(content)
				.setContentIntent(pendingIntent).build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击一次以后消失
		
		// The notification is always built but is posted only when openAlarm is 1. For example,
		// openSound 1 with no song log and openVibrate 0 leaves defaults at 0, and the
		// notification is posted silent.
		if (push.openAlarm == 1)
		{
			boolean openSound = false;
			boolean openVibrate = false;
			if (push.openSound == 1 && canSong)
			{
				openSound = true;
			}
			if (push.openVibrate == 1)
			{
				openVibrate = true;
			}
			if (openSound && openVibrate)
			{
				notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			}
			else if (openSound && !openVibrate)
			{
				notification.defaults = Notification.DEFAULT_SOUND;
			}
			else if (!openSound && openVibrate)
			{
				notification.defaults = Notification.DEFAULT_VIBRATE;
			}
			notificationManager.notify(10000, notification);
		}
	}
	
	@Override
	public void onApplicationError(ErrorInfo obj, LogicType type)
	{
		System.out.println("onApplicationError,type=" + type.toString());
	}
	
	private Handler mHandler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			// Read on each message, so turning alarms off stops fetching from the next 5 s tick
			// onward.
			AlarmPush push = monitorDB.push_select();
			if (push.openAlarm == 1)
			{
				String id = monitorDB.alarm_select();
				// A new Application, with this service as its listener, is made for each poll.
				IApplication app = new com.selbenix.pocketdisk.model.Application();
				app.addLogicListener(MonitorService.this);
				
				// Before any alarm has been stored, alarm_select gives null, which is sent as an
				// empty string.
				app.getLatestAlarm(id == null ? "" : id);
			}
		}
		
	};
	
	/**
	 * 发送停止播放的广播
	 */
	private void sendStopPlayBroadcast()
	{
		// The extra close=false goes out with both the screen-off and the background-tick
		// broadcasts.
		Intent intent = new Intent("stopPlay");
		intent.putExtra("close", false);
		MonitorService.this.sendBroadcast(intent);
	}
	
	/**
	 * 获取应用程序状态
	 * 
	 * @return 1 表示处于前台，0 表示处于后台，-1 表示未运行
	 */
	private int checkAppState()
	{
		// For example, the app's activity on top of the first task gives 1; its task found only
		// further down gives 0; an empty or null list, or no match among the 100 tasks, leaves -1.
		int type = -1;
		// 获取运行在手机上的应用程序列表 越靠近栈顶的位置 也就在list列表里面的顺序越靠前
		List<RunningTaskInfo> list = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(100);
		if (list != null && list.size() > 0)
		{
			if (list.get(0).topActivity.getPackageName().equals(APP_NAME))
			{
				type = 1;
			}
			else
			{
				for (RunningTaskInfo taskInfo : list)// 从上至下遍历 顺序为从上至下 <=
														// 从下至上压入栈中
				{
					if (taskInfo.topActivity.getPackageName().equals(APP_NAME)
							|| taskInfo.baseActivity.getPackageName().equals(APP_NAME))
					{
						type = 0;
						break;
					}
				}
			}
		}
		
		return type;
	}
	
	public String getTypeString(String type)
	{
		// Any non-empty code not listed below, such as "3", gives an empty string, so the
		// notification text then shows the camera name and time only.
		String typeString = "";
		
		if (TextUtils.isEmpty(type))
		{
			typeString = "发生未知报警";
		}
		else if ("0".equals(type))
		{
			typeString = "发生移动检测报警";
		}
		else if ("1".equals(type))
		{
			typeString = "发生遮挡报警";
		}
		else if ("2".equals(type))
		{
			typeString = "发生视频丢失报警";
		}
		else if ("110".equals(type))
		{
			typeString = "发生断线报警";
		}
		return typeString;
	}
	
	/**
	 * 判断是否在前台
	 */
	
	private boolean isFront(Context context)
	{
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first task is needed, because it is the one in front.
		List<RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		// With no task to report, the app is not in front.
		if (runningTaskInfos == null || runningTaskInfos.isEmpty())
			return false;
		RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0); // 位于栈顶的是前台
		String topActivityPackageName = runningTaskInfo.topActivity.getPackageName();
		return APP_NAME.equals(topActivityPackageName) ? true : false;
	}
	
	/**
	 * 判断当前网络是否通畅
	 */
	private boolean hasNetwork()
	{
		// True when either wifi or mobile is connected. A lookup that throws counts as not
		// connected for that type.
		boolean res = false;
		
		ConnectivityManager conMan = (ConnectivityManager) getApplicationContext().getSystemService(
											Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi = null;
		NetworkInfo.State gprs = null;
		try
		{
			wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		}
		catch (Exception e)
		{
		}
		
		try
		{
			gprs = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		}
		
		catch (Exception e)
		{
		}
		
		if ((wifi != null && NetworkInfo.State.CONNECTED == wifi)
				|| (gprs != null && NetworkInfo.State.CONNECTED == gprs))
		{
			res = true;
		}
		
		return res;
	}
	
	public void notifyEachAlarm(List<AlarmLogBean> logs)
	{
		if (logs != null && logs.size() > 0)
		{
			AlarmPush push = monitorDB.push_select();
			
			for (AlarmLogBean alarmlog : logs)
			{
				// The id is raised before use, so the first alarm gets id 1 and later calls keep
				// counting up for the life of the service.
				NotificationId++;
				
				String content = alarmlog.getCameraName() + " " + getTypeString(alarmlog.getAlarmType()) + " "
						+ sdf.format(new Date());
				String title = "启明云监控";
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				Intent intent = new Intent(this, MyReceiver.class);
				intent.putExtra("name", alarmlog.getCameraName());
				// Extras are not part of a PendingIntent's identity, so each notification's own
				// request code keeps its "name" extra apart from the others'.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(this, NotificationId, intent, 0);
				Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.desk_icon)
						.setTicker(title).setWhen(System.currentTimeMillis()).setContentTitle(title)
						.setContentText(content).setContentIntent(pendingIntent).build();
				notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击一次以后消失
				
				// Each notification is built for every log but posted only when openAlarm is 1.
				if (push.openAlarm == 1)
				{
					boolean openSound = false;
					boolean openVibrate = false;
					// Sound is decided per alarm from that alarm's own song flag, unlike the
					// summary, where any one log is enough.
					if (push.openSound == 1 && alarmlog.getSong() != null && alarmlog.getSong() == 1)
					{
						openSound = true;
					}
					if (push.openVibrate == 1)
					{
						openVibrate = true;
					}
					if (openSound && openVibrate)
					{
						notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
					}
					else if (openSound && !openVibrate)
					{
						notification.defaults = Notification.DEFAULT_SOUND;
					}
					else if (!openSound && openVibrate)
					{
						notification.defaults = Notification.DEFAULT_VIBRATE;
					}
					notificationManager.notify(NotificationId, notification);
				}
			}
		}
	}
}
