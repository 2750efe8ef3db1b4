/*
 * Turns connectivity broadcasts into one of three codes, with wifi taking precedence over mobile,
 * and compares that code with the one seen on this instance's previous broadcast. When the code
 * changes and BaseAct.subAct is set and is not the splash, login, password-recovery or
 * registration screen, it reacts. If a fetch is running (BaseAct.isGetNews), it only sets
 * BaseAct.needChangeing so the refresh can follow later. Otherwise it sets mNetChanged and calls
 * BaseAct.initOption at once.
 */
package com.selbenix.monitor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selbenix.monitor.act.BaseAct;
import com.selbenix.monitor.act.FindPwdAct;
import com.selbenix.monitor.act.LoginAct;
import com.selbenix.monitor.act.SplashAct;
import com.selbenix.monitor.act.UserRegistAct;

public class NetworkChangeReceiver extends BroadcastReceiver
{
	private static final int STATUS_ERROR = 0;
	private static final int STATUS_GPRS = 1;
	private static final int STATUS_WIFI = 2;
	/**
	 * -1 matches none of the codes, so the first broadcast this instance sees always counts as a
	 * change when initAble allows it.
	 */
	private int currentStatus = -1;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo.State wifi = null;
		NetworkInfo.State gprs = null;
		// getNetworkInfo returns null for a network type the device lacks; the catch then leaves
		// the state null, which counts as not connected.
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

		int tempStatus = STATUS_ERROR;

		// For example, wifi and mobile both CONNECTED gives STATUS_WIFI (2); both disconnected
		// gives STATUS_ERROR (0).
		if (wifi != null && NetworkInfo.State.CONNECTED == wifi)
		{
			tempStatus = STATUS_WIFI;
		}
		else if (gprs != null && NetworkInfo.State.CONNECTED == gprs)
		{
			tempStatus = STATUS_GPRS;
		}

		if (currentStatus != tempStatus && initAble())
		{
			// 加一个标记，要是已经正在刷新列表，就不要在通知刷新了，等到刷新完了之后旧刷新。。。
			if (BaseAct.isGetNews)
			{
				BaseAct.needChangeing = true;
			}
			else
			{
				BaseAct.mNetChanged = true;
				BaseAct.initOption();
			}
		}
		// Updated even when the change was not acted on, so a change seen on a blocked screen is
		// not replayed on a later broadcast.
		currentStatus = tempStatus;
	}

	private boolean initAble()
	{
		boolean isable = true;

		BaseAct act = BaseAct.subAct;

		// With no current activity registered, nothing is reloaded.
		if (act == null)
		{
			return false;
		}

		if (act.getClass().equals(SplashAct.class) || act.getClass().equals(LoginAct.class)
				|| act.getClass().equals(FindPwdAct.class) || act.getClass().equals(UserRegistAct.class))
		{
			isable = false;
		}
		return isable;
	}

}
