/*
 * Receives the broadcast that MonitorService's alarm notifications fire when tapped, and brings
 * the app up in a way that fits its current state. If no task of the package is running, it starts
 * SplashAct with "fromReceiver" set. If a task exists but is not on top, it starts MainAct. If the
 * app is already in front, it does nothing. getAppRunStatus asks isFront before isBack, because a
 * task in front would also satisfy isBack and would wrongly map to STATUS_BACK.
 */
package com.selbenix.monitor.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selbenix.monitor.act.MainAct;
import com.selbenix.monitor.act.SplashAct;

import java.util.List;

public class MyReceiver extends BroadcastReceiver
{
	/**
	 * Compared with the package of each task's activities; tasks of any other package never match.
	 */
	private static final String APP_NAME = "com.selbenix.monitor";
	private final static int STATUS_NONE = 0; // 不在前台和后台都不在
	private final static int STATUS_BACK = 1; // 在后台
	private final static int STATUS_FRONT = 2; // 在前台
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		int status = getAppRunStatus(context);
		
		switch (status)
		{
			case STATUS_NONE:
			{
				Intent i = new Intent(context, SplashAct.class);
				i.putExtra("fromReceiver", true);
				// A receiver's context has no activity task of its own, so the activity has to be
				// started in a new task.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				break;
			}
			case STATUS_BACK:
			{
				Intent mintent = new Intent(context, MainAct.class);
				mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mintent);
				break;
			}
			case STATUS_FRONT:
			{
				break;
			}
		}
		
	}
	
	/**
	 * 获取软件运行状态
	 * 0:不在前台和后台都不在
	 * 1:在后台 
	 * 2:在前台
	 */
	
	public int getAppRunStatus(Context context)
	{
		// For example, if the app's activity is on top the result is 2; if its task is third in
		// the list it is 1; if it is absent it stays 0.
		int result = STATUS_NONE;
		if (isFront(context))
			result = STATUS_FRONT;
		else if (isBack(context))
		{
			result = STATUS_BACK;
		}
		return result;
	}
	
	/**
	 * 判断是否在前台
	 */
	
	private boolean isFront(Context context)
	{
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only one task is asked for, because the first entry is the one in front.
		List<RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		// With no task to report, the app is not in front.
		if (runningTaskInfos == null || runningTaskInfos.isEmpty())
			return false;
		RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0); // 位于栈顶的是前台
		String topActivityPackageName = runningTaskInfo.topActivity.getPackageName();
		return APP_NAME.equals(topActivityPackageName) ? true : false;
	}
	
	/**
	 * 判断是否在后台
	 */
	public boolean isBack(Context context)
	{
		boolean result = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// 获取运行在手机上的应用程序列表 越靠近栈顶的位置 也就在list列表里面的顺序越靠前
		List<RunningTaskInfo> list = activityManager.getRunningTasks(100);
		// Up to 100 tasks are scanned. A match on either the top or the base activity counts, so a
		// task begun by this app but now showing another package's screen still counts as running
		// in the background.
		for (RunningTaskInfo taskInfo : list)// 从上至下遍历 顺序为从上至下 <=
												// 从下至上压入栈中
		{
			if (taskInfo.topActivity.getPackageName().equals(APP_NAME) || taskInfo.baseActivity.getPackageName().equals(APP_NAME))
			{
				result = true;
				break;
			}
		}
		return result;
	}
	
}
