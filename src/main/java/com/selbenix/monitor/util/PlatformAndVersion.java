/*
 * Returns the OS release prefixed with "android", so a release of "9" gives "android9".
 */
package com.selbenix.monitor.util;

import android.os.Build;

public class PlatformAndVersion 
{
	public static String getCurRelease()
	{
		return "android" + Build.VERSION.RELEASE;
	}
}
