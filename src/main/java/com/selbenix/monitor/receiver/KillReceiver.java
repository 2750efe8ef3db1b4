/*
 * Tears the app down when its broadcast arrives: it hides the notification, clears
 * AppUser.authCode and finishes the activity given to the constructor. Unless the "finisheAll"
 * extra is false (it defaults to true), it also stops MonitorService. A worker thread then sleeps
 * 500 ms and posts to mHandler, which kills the process and exits the VM.
 */
package com.selbenix.monitor.receiver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.selbenix.monitor.act.BaseAct;
import com.selbenix.monitor.service.MonitorService;
import com.selbenix.monitor.util.Logger;
import com.selbenix.pocketdisk.util.AppUser;

@SuppressLint("HandlerLeak")
public final class KillReceiver extends BroadcastReceiver
{
	/**
	 * Must not be null, because onReceive calls finish on it with no check.
	 */
	private Activity act;
	/**
	 * Bound to the looper of the thread that built the receiver. Any message, whatever it carries,
	 * ends the process; msg.obj is never read.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid); // 杀死了自己
			
			// 退出本程序，结束虚拟机
			System.exit(0);
		}
	};
	
	// 用于传入需要杀的act实例。
	public KillReceiver(Activity a)
	{
		this.act = a;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		BaseAct.hideNotification();
		Logger.e("生命周期", "KillReceiver onReceive");
		// With an empty auth code, MonitorService's poll loop stops asking for alarms during the
		// short time before the process dies.
		AppUser.authCode = "";
		
		// 传过来的参数 finishAll 代表是否杀死service。
		boolean finishAll = intent.getBooleanExtra("finisheAll", true);
		
		// 关闭传入的act
		act.finish();
		
		// 杀死service
		if (finishAll)
		{
			System.out.println("---------kill 错误，要销毁service---------");
			final Intent stateIntent = new Intent(context, MonitorService.class);
			context.stopService(stateIntent);
			
			// service销毁有延时,所以启动延时线程杀死本程序
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						sleep(500);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					// Sending through the handler moves the kill off this worker thread and onto
					// the handler's looper thread.
					Message msg = Message.obtain();
					msg.obj = context;
					mHandler.sendMessage(msg);
				}
			}.start();
		}
		
	}
}
